// Stand-in for the Weibo SDK's WbConnectErrorMessage.
package com.sina.weibo.sdk.auth;

/**
 * Carries only the error message.
 */
public class WbConnectErrorMessage {
    private final String mErrorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
