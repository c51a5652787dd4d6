/*
 * Holds the shouye answer under one json_data object: a redian title, two image objects each with
 * an img and a url, and a list of zixun categories with an id, name and icon1. Each getter returns
 * null for any part that is never filled.
 */
package com.jalriria.Bean;

import java.io.Serializable;
import java.util.List;

/** shouye answer. */
public class ShouyeBean implements Serializable {
    /**
     * Everything hangs off this object, so when it is null none of the parts can be read.
     */
    private JsonDataBean json_data;

    public JsonDataBean getJson_data() {
        return json_data;
    }

    public static class JsonDataBean implements Serializable {
        private RedianBean redian;
        private Img1Bean img1;
        private Img2Bean img2;
        private List<ZixunCateBean> zixun_cate;

        public RedianBean getRedian() {
            return redian;
        }

        public Img1Bean getImg1() {
            return img1;
        }

        public Img2Bean getImg2() {
            return img2;
        }

        public List<ZixunCateBean> getZixun_cate() {
            return zixun_cate;
        }

        public static class RedianBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * Img1Bean and Img2Bean have the same two fields but are separate types.
         */
        public static class Img1Bean {
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class Img2Bean {
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Implements Serializable, so a single category can be put into an Intent or Bundle extra
         * on its own.
         */
        public static class ZixunCateBean implements Serializable {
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
}
