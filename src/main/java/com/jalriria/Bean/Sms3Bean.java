/*
 * Holds the sms3 answer: a list of entries with fp_code, fp_number, date, money, mobile and
 * id_card, all strings. Both levels are Serializable, so the list or one entry can be put into an
 * Intent or Bundle extra.
 */
package com.jalriria.Bean;

import java.io.Serializable;
import java.util.List;

/** sms3 answer. */
public class Sms3Bean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String fp_code;
        private String fp_number;
        private String date;
        /**
         * A string, so any arithmetic on it needs parsing first.
         */
        private String money;
        private String mobile;
        private String id_card;

        public String getFp_code() {
            return fp_code;
        }

        public String getFp_number() {
            return fp_number;
        }

        public String getDate() {
            return date;
        }

        public String getMoney() {
            return money;
        }

        public String getMobile() {
            return mobile;
        }

        public String getId_card() {
            return id_card;
        }
    }
}
