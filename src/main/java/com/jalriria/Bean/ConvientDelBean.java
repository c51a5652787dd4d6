/*
 * Holds the convientdel and atydetail answers as one details object with title, price, photo and
 * details strings.
 */
package com.jalriria.Bean;

/** convientdel / atydetail answer. */
public class ConvientDelBean {
    /**
     * A single object, not a list. It is null when never filled, so it needs a null check before
     * its getters are called.
     */
    private BianminDetailsBean bianmin_details;

    public BianminDetailsBean getBianmin_details() {
        return bianmin_details;
    }

    public static class BianminDetailsBean {
        private String title;
        private String price;
        private String photo;
        private String details;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getPhoto() {
            return photo;
        }

        public String getDetails() {
            return details;
        }
    }
}
