/*
 * Holds the sign answer: an int status, 0 when it is never set, and the sign logs, each with jifen
 * and sum_jifen strings.
 */
package com.jalriria.Bean;

import java.util.List;

/** sign answer. */
public class SignBean {
    private int status;
    private List<QdDateLogsBean> qd_date_logs;

    public int getStatus() {
        return status;
    }

    public List<QdDateLogsBean> getQd_date_logs() {
        return qd_date_logs;
    }

    /**
     * Unlike SignListBean's log entry, it has no date field.
     */
    public static class QdDateLogsBean {
        private String jifen;
        private String sum_jifen;

        public String getJifen() {
            return jifen;
        }

        public String getSum_jifen() {
            return sum_jifen;
        }
    }
}
