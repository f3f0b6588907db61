/*
 * Body that sets one category's red point count, with a single Item nested under "item" next to
 * BaseRequest's head.
 */
package com.ixvitro.health.entity.request;

/**
 * Sets the red point count of one category (3 group, 4 my).
 */
public class RedPointRequest extends BaseRequest {
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * One category and its count; the request holds only one Item, so each category takes its own
     * request.
     */
    public static class Item {
        private int category;
        /**
         * The count to set for the category, not an amount to add to it.
         */
        private int count;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
