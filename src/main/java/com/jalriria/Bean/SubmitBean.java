/*
 * Holds the release and repwd answers: an int status and a message.
 */
package com.jalriria.Bean;

/** release / repwd answer. */
public class SubmitBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
