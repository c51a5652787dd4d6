/*
 * Holds the reviseimg answer: a message and the new face image string.
 */
package com.jalriria.Bean;

/** reviseimg answer. */
public class IconreviseBean {
    private String msg;
    private String face;

    public String getMsg() {
        return msg;
    }

    public String getFace() {
        return face;
    }
}
