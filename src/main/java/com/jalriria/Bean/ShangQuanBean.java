/*
 * Holds the shangquan answer: a list of top categories, each with a name and a list of
 * second-level categories carrying an id, a name and an icon1, plus three image objects. Each
 * image has its own class with one img string, so the three types cannot be swapped even though
 * they look alike.
 */
package com.jalriria.Bean;

import java.util.List;

/** shangquan answer. */
public class ShangQuanBean {
    private List<SqCateBean> sq_cate;
    /**
     * Each of the three image objects may be null on its own when it is never filled.
     */
    private Img1Bean img1;
    private Img2Bean img2;
    private Img3Bean img3;

    public List<SqCateBean> getSq_cate() {
        return sq_cate;
    }

    public Img1Bean getImg1() {
        return img1;
    }

    public Img2Bean getImg2() {
        return img2;
    }

    public Img3Bean getImg3() {
        return img3;
    }

    public static class SqCateBean {
        private String cate_name;
        private List<EjCateBean> ej_cate;

        public String getCate_name() {
            return cate_name;
        }

        public List<EjCateBean> getEj_cate() {
            return ej_cate;
        }

        public static class EjCateBean {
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
    }

    public static class Img1Bean {
        private String img;

        public String getImg() {
            return img;
        }
    }

    public static class Img2Bean {
        private String img;

        public String getImg() {
            return img;
        }
    }

    public static class Img3Bean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
