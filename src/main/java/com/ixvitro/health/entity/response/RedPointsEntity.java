package com.ixvitro.health.entity.response;

/**
 * Unread count of a category (3 group, 4 my).
 */
public class RedPointsEntity {
    private int category;
    private int count;

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }
}
