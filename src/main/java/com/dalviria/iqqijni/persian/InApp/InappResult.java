package com.dalviria.iqqijni.persian.InApp;

/**
 * The store's answer to one billing call: a response code (0 is success) and a message.
 */
public class InappResult {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private int mResponse;
    private String mMessage;

    public InappResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "InappResult: " + mResponse + " " + mMessage; }
}
