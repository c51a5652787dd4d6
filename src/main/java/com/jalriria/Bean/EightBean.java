/*
 * Holds the newslist answer as a three-level tree: one top category with a name and a photos
 * string, its second-level categories each with a name, an icon1 and an article list, and the
 * articles themselves. NewsListBean and ArticleListAdapter reuse the article type, so a change to
 * its fields reaches every article list.
 */
package com.jalriria.Bean;

import java.util.List;

/** newslist answer. */
public class EightBean {
    /**
     * A single object rather than a list, unlike most answers here.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private String cate_name;
        private String photos;
        private List<ErjiCateBean> erji_cate;

        public String getCate_name() {
            return cate_name;
        }

        public String getPhotos() {
            return photos;
        }

        public List<ErjiCateBean> getErji_cate() {
            return erji_cate;
        }

        public static class ErjiCateBean {
            private String cate_name;
            private String icon1;
            private List<ArticleBean> article;

            public String getCate_name() {
                return cate_name;
            }

            public String getIcon1() {
                return icon1;
            }

            public List<ArticleBean> getArticle() {
                return article;
            }

            /**
             * ArticleListAdapter puts category and article_id into the detail intent and shows
             * views as text as it stands.
             */
            public static class ArticleBean {
                private String article_id;
                private String category;
                private String title;
                private String create_time;
                private String views;
                private String photo;

                public String getArticle_id() {
                    return article_id;
                }

                public String getCategory() {
                    return category;
                }

                public String getTitle() {
                    return title;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getViews() {
                    return views;
                }

                public String getPhoto() {
                    return photo;
                }
            }
        }
    }
}
