/*
 * Holds the banner list for the banner1, banner2 and banner4 answers. Each entry pairs an image
 * string with a url string.
 */
package com.jalriria.Bean;

import java.util.List;

/** banner1 / banner2 / banner4 answer. */
public class Banner1Bean {
    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public static class BannerBean {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
