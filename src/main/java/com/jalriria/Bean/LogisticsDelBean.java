/*
 * Holds the logisticsdel answer as one details object: company name, details, lianxiren, mobile,
 * zuoji, city, address and shop_photos, all strings. It has no article_id, so the caller must keep
 * the id it asked about.
 */
package com.jalriria.Bean;

/** logisticsdel answer. */
public class LogisticsDelBean {
    /**
     * Null when never filled, so every getter below needs this object to be non-null first.
     */
    private WuliuDetailsBean wuliu_details;

    public WuliuDetailsBean getWuliu_details() {
        return wuliu_details;
    }

    public static class WuliuDetailsBean {
        private String company_name;
        private String details;
        private String lianxiren;
        private String mobile;
        private String zuoji;
        private String city;
        private String addr;
        private String shop_photos;

        public String getCompany_name() {
            return company_name;
        }

        public String getDetails() {
            return details;
        }

        public String getLianxiren() {
            return lianxiren;
        }

        public String getMobile() {
            return mobile;
        }

        public String getZuoji() {
            return zuoji;
        }

        public String getCity() {
            return city;
        }

        public String getAddr() {
            return addr;
        }

        public String getShop_photos() {
            return shop_photos;
        }
    }
}
