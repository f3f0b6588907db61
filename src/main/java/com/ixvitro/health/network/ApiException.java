/*
 * Unchecked error carrying a server status code and its message; the constructor does not pass the
 * text to RuntimeException, so getMessage returns null and getErrorMessage holds the text.
 */
package com.ixvitro.health.network;

public class ApiException extends RuntimeException {
    private int code;
    private String message = "";

    public ApiException(int backResponseCode, String backResponseMsg) {
        code = backResponseCode;
        message = backResponseMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
