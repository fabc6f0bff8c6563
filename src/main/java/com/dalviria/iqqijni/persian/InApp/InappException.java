/*
 * Checked exception carrying an InappResult. Each constructor ends in the (InappResult, Exception)
 * one, which uses the result's message as the exception message.
 */
package com.dalviria.iqqijni.persian.InApp;

public class InappException extends Exception {

    InappResult mResult;

    public InappException(InappResult r) {
        this(r, null);
    }

    /**
     * Wraps the response code and message in a new InappResult.
     */
    public InappException(int response, String message) {
        this(new InappResult(response, message));
    }

    public InappException(InappResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public InappException(int response, String message, Exception cause) {
        this(new InappResult(response, message), cause);
    }

    public InappResult getResult() { return mResult; }
};
