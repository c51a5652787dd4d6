/*
 * Holds the submitsort answer as a list of categories, each an id and a name kept as strings. The
 * list stays null if it is never filled.
 */
package com.jalriria.Bean;

import java.util.List;

/** submitsort answer. */
public class Cate2Bean {
    private List<EjCateBean> ej_cate;

    public List<EjCateBean> getEj_cate() {
        return ej_cate;
    }

    public static class EjCateBean {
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
