/*
 * Holds the numeric code and message text taken from a failed request, with setters on an empty
 * instance and no logic beyond storing them.
 */
package com.welvarix.trafik.model;

/**
 * The error_code and message of a failed request's body.
 */
public class ErrorResponse {

    private int errorCode;
    private String errorMessage;

    public ErrorResponse() {

    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
