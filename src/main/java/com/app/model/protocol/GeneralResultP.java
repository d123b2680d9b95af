/*
 * Carries the error code and reason that fastjson fills from each server answer; subclasses add
 * the payload fields.
 */
package com.app.model.protocol;

/**
 * Common part of every server answer: error 0 means success.
 */
public class GeneralResultP {
    private int error;
    private String error_reason;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public boolean isErrorNone() {
        // Any non-zero code, positive or negative, counts as failure.
        return error == 0;
    }
}
