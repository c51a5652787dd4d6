/*
 * Holds the shangquanaty and searchaty answers as a list of entries with id, title, price and
 * photo strings. Its ListinfoBean shares its name with BaiGouBean's but not its fields.
 */
package com.jalriria.Bean;

import java.util.List;

/** shangquanaty / searchaty answer. */
public class SQListBean {
    private List<ListinfoBean> listinfo;

    public List<ListinfoBean> getListinfo() {
        return listinfo;
    }

    public static class ListinfoBean {
        private String article_id;
        private String title;
        private String price;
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

        public String getPhoto() {
            return photo;
        }
    }
}
