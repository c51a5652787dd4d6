/*
 * Holds the convientlist sub-categories. Each entry has only an id and a name as strings, with no
 * icon field, unlike ConvientBean's category.
 */
package com.jalriria.Bean;

import java.util.List;

/** convientlist answer: sub-categories. */
public class ConvientChild2Bean {
    private List<CateBean> cate;

    public List<CateBean> getCate() {
        return cate;
    }

    public static class CateBean {
        private String cate_id;
        private String cate_name;

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }
    }
}
