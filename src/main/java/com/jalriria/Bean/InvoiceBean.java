/*
 * Holds the invoicein answer: an int status, 0 when it is never set, and a message.
 */
package com.jalriria.Bean;

/** invoicein answer. */
public class InvoiceBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
