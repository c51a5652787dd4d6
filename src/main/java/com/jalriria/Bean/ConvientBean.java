/*
 * Holds the convient answer as two separate lists: categories with an icon1 string, and the newest
 * entries with a title, price, creation time and photo. Either list may be null on its own.
 */
package com.jalriria.Bean;

import java.util.List;

/** convient answer. */
public class ConvientBean {
    private List<CateBean> cate;
    private List<ZuixinBean> zuixin;

    public List<CateBean> getCate() {
        return cate;
    }

    public List<ZuixinBean> getZuixin() {
        return zuixin;
    }

    /**
     * Has the same id and name as ConvientAllBean's category, but carries icon1 in place of icon2.
     */
    public static class CateBean {
        private String cate_id;
        private String cate_name;
        private String icon1;

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getIcon1() {
            return icon1;
        }
    }

    /**
     * Every value, price and create_time included, is a raw string, so any number or date
     * formatting is left to the caller.
     */
    public static class ZuixinBean {
        private String article_id;
        private String title;
        private String price;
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

        public String getCreate_time() {
            return create_time;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
