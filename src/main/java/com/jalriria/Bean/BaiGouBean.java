/*
 * Holds the baigouzhen answer as one list of entries, each a flat set of strings read through
 * getters. Nothing here parses, checks or changes the values.
 */
package com.jalriria.Bean;

import java.util.List;

/** baigouzhen answer. */
public class BaiGouBean {
    /**
     * Null when it is never filled, so callers must check it before iterating.
     */
    private List<ListinfoBean> listinfo;

    public List<ListinfoBean> getListinfo() {
        return listinfo;
    }

    public static class ListinfoBean {
        private String article_id;
        private String category;
        private String title;
        private String photo;
        private String mianji;
        private String renkou;

        public String getArticle_id() {
            return article_id;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMianji() {
            return mianji;
        }

        public String getRenkou() {
            return renkou;
        }
    }
}
