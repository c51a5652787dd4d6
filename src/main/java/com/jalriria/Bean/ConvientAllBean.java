/*
 * Holds the convientall answer as a list of categories, each with an id, a name and an icon2
 * string.
 */
package com.jalriria.Bean;

import java.util.List;

/** convientall answer. */
public class ConvientAllBean {
    private List<CateInfoBean> cate_info;

    public List<CateInfoBean> getCate_info() {
        return cate_info;
    }

    /**
     * Uses icon2 where ConvientBean's category uses icon1, so the two category types cannot be
     * swapped for one another.
     */
    public static class CateInfoBean {
        private String cate_id;
        private String cate_name;
        private String icon2;

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getIcon2() {
            return icon2;
        }
    }
}
