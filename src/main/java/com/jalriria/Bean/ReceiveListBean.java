/*
 * Holds the collectlist answer as a list of addresses, each with addr_id, name, mobile and addr
 * strings.
 */
package com.jalriria.Bean;

import java.util.List;

/** collectlist answer. */
public class ReceiveListBean {
    private List<AddrListBean> addr_list;

    public List<AddrListBean> getAddr_list() {
        return addr_list;
    }

    public static class AddrListBean {
        /**
         * Kept as a string, so any use of it as a number needs parsing by the caller.
         */
        private String addr_id;
        private String name;
        private String mobile;
        private String addr;

        public String getAddr_id() {
            return addr_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddr() {
            return addr;
        }
    }
}
