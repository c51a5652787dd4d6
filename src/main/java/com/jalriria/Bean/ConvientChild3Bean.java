/*
 * Holds the convientlist3 and mall answers: a numeric status plus a list of entries with an id,
 * title, price, description, creation time and photo.
 */
package com.jalriria.Bean;

import java.util.List;

/** convientlist3 / mall answer. */
public class ConvientChild3Bean {
    /**
     * An int, so it reads 0 when it is never set, and a caller comparing it to a code sees that
     * default.
     */
    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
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
