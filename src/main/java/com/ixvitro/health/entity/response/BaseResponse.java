package com.ixvitro.health.entity.response;

import java.io.Serializable;

/**
 * Common answer of the API server: responseStatus.ack 0 is success, else errorcode tells why
 * (9 auth expired, 10 login again, 422 refused). auth/auth2 come with login, register and
 * silent login.
 */
public class BaseResponse implements Serializable {
    private ResponseStatus responseStatus;
    private String auth;
    private String auth2;

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public String getAuth() {
        return auth;
    }

    public String getAuth2() {
        return auth2;
    }

    public static class ResponseStatus implements Serializable {
        private int ack;
        private int errorcode;
        private String errormessage;

        public int getAck() {
            return ack;
        }

        public int getErrorcode() {
            return errorcode;
        }

        public String getErrormessage() {
            return errormessage;
        }
    }
}
