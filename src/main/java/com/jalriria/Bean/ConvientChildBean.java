/*
 * Nests four Serializable classes so that an article entry is named
 * ListinfoBean.CateBean.SCateBean.ArticleBean, and only the innermost level holds fields. Being
 * Serializable, such entries can be put into an Intent or Bundle extra.
 */
package com.jalriria.Bean;

import java.io.Serializable;

/** Entries handed to ConvientFragment. */
public class ConvientChildBean implements Serializable {

    public static class ListinfoBean implements Serializable {

        public static class CateBean implements Serializable {

            public static class SCateBean implements Serializable {

                /**
                 * Carries the same six strings as ReleaseListBean.ListBean and
                 * ConvientChild3Bean.ListBean. The types are still distinct, so a list of one
                 * cannot be passed where a list of another is expected.
                 */
                public static class ArticleBean implements Serializable {
                    private String article_id;
                    private String title;
                    private String price;
                    private String desc;
                    private String create_time;
                    private String photo;

                    public String getArticle_id() {
                        return article_id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public String getCreate_time() {
                        return create_time;
                    }

                    public String getPhoto() {
                        return photo;
                    }
                }
            }
        }
    }
}
