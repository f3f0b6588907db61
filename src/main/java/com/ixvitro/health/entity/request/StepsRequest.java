/*
 * Body that uploads daily step counts: a list of Items, each one day's date and total, plus the
 * sync id that tells the server which record the app holds last.
 */
package com.ixvitro.health.entity.request;

import java.util.List;

/**
 * Counted days to upload; syncId is the id of the last steps record the app holds.
 */
public class StepsRequest extends BaseRequest {
    /**
     * StepsEntity.id of the newest record held; left unset it is 0 and is still sent.
     */
    private int syncId;
    private List<Item> items;

    public int getSyncId() {
        return syncId;
    }

    public void setSyncId(int syncId) {
        this.syncId = syncId;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        /**
         * yyyy-MM-dd
         */
        private String handInTime;
        /**
         * Steps for the whole day named by handInTime, the same pair of fields StepsEntity is read
         * back with.
         */
        private int steps;

        public String getHandInTime() {
            return handInTime;
        }

        public void setHandInTime(String handInTime) {
            this.handInTime = handInTime;
        }

        public int getSteps() {
            return steps;
        }

        public void setSteps(int steps) {
            this.steps = steps;
        }
    }
}
