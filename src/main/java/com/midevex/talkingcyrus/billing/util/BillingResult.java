/*
 * Pairs a response code with a message; callers only test isFailure and read the message.
 */
package com.midevex.talkingcyrus.billing.util;

/**
 * The outcome of a billing step: the store's response code (0 is OK) and a message for the user.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        // Any nonzero code fails, including 1 for a user cancel.
        return this.response != BillingHelper.RESPONSE_OK;
    }

    public String getMessage() {
        return this.message;
    }
}
