package com.ixvitro.health.entity.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.ixvitro.health.common.ApplicationEx;

import java.lang.reflect.Type;

/**
 * Body of every API call: head carries the tokens, filter the paging of history calls.
 */
public class BaseRequest {
    private Head head = new Head();
    private Filter filter;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * A token not set here is the current one of ApplicationEx, read again each time the request
     * is sent, so the retry after AuthRetryFunction's refresh carries the new pair.
     */
    @JsonAdapter(Head.Serializer.class)
    public static class Head {
        private String auth;
        private String auth2;

        public String getAuth() {
            return auth != null ? auth : ApplicationEx.getInstance().getAuth();
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getAuth2() {
            return auth2 != null ? auth2 : ApplicationEx.getInstance().getAuth2();
        }

        public void setAuth2(String auth2) {
            this.auth2 = auth2;
        }

        static class Serializer implements JsonSerializer<Head> {
            @Override
            public JsonElement serialize(Head head, Type type, JsonSerializationContext context) {
                JsonObject json = new JsonObject();
                json.addProperty("auth", head.getAuth());
                json.addProperty("auth2", head.getAuth2());
                return json;
            }
        }
    }

    /**
     * startTime in seconds; pageIdx from 0.
     */
    public static class Filter {
        private long startTime;
        private int pageIdx;
        private int pageSize;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getPageIdx() {
            return pageIdx;
        }

        public void setPageIdx(int pageIdx) {
            this.pageIdx = pageIdx;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
