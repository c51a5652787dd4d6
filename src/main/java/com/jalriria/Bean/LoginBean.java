/*
 * Holds the login answer. LoginActivity accepts a login only when status is 200 and user is
 * non-null, and otherwise shows msg.
 */
package com.jalriria.Bean;

/** login answer. */
public class LoginBean {
    private int status;
    private String msg;
    /**
     * Null on a failed login. Its four strings are saved one by one under the user preferences.
     */
    private UserBean user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String user_id;
        private String nickname;
        private String face;
        private String jifen;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getJifen() {
            return jifen;
        }
    }
}
