/*
 * Holds the reportlist answer: a list of posts, each with details, a photo, huifu_num and the
 * posting user's nickname and face.
 */
package com.jalriria.Bean;

import java.util.List;

/** reportlist answer. */
public class ReportListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String details;
        private String photo;
        /**
         * A string, not a number, so it is shown as it stands or parsed by the caller.
         */
        private String huifu_num;
        /**
         * A nested object that is null when never filled, so reading the nickname or face needs a
         * null check first.
         */
        private UserinfoBean userinfo;

        public String getDetails() {
            return details;
        }

        public String getPhoto() {
            return photo;
        }

        public String getHuifu_num() {
            return huifu_num;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {
            private String nickname;
            private String face;

            public String getNickname() {
                return nickname;
            }

            public String getFace() {
                return face;
            }
        }
    }
}
