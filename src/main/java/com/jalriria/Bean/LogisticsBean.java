/*
 * Holds the logistics answer as a list of companies, each with an id, name, details, city,
 * address, creation time and shop_photos, all strings. Compared with LogisticsDelBean's details,
 * it carries article_id and create_time but no lianxiren, mobile or zuoji.
 */
package com.jalriria.Bean;

import java.util.List;

/** logistics answer. */
public class LogisticsBean {
    private List<WuliuListBean> wuliu_list;

    public List<WuliuListBean> getWuliu_list() {
        return wuliu_list;
    }

    public static class WuliuListBean {
        private String article_id;
        private String company_name;
        private String details;
        private String city;
        private String addr;
        private String create_time;
        /**
         * One string whatever it holds, and any splitting is left to the caller.
         */
        private String shop_photos;

        public String getArticle_id() {
            return article_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getDetails() {
            return details;
        }

        public String getCity() {
            return city;
        }

        public String getAddr() {
            return addr;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getShop_photos() {
            return shop_photos;
        }
    }
}
