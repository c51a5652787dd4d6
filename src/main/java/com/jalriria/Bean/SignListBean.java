/*
 * Holds the signlist answer as a list of log entries, each carrying only a date string that is
 * left unparsed.
 */
package com.jalriria.Bean;

import java.util.List;

/** signlist answer. */
public class SignListBean {
    private List<QdDateLogsBean> qd_date_logs;

    public List<QdDateLogsBean> getQd_date_logs() {
        return qd_date_logs;
    }

    public static class QdDateLogsBean {
        private String date;

        public String getDate() {
            return date;
        }
    }
}
