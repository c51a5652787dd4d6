/*
 * Holds the sms answer, which is only the scode string.
 */
package com.jalriria.Bean;

/** sms answer. */
public class RevisePwdBean {
    private String scode;

    public String getScode() {
        return scode;
    }
}
