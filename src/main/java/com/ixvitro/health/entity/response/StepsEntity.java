/*
 * One stored day of steps; its id is what StepsRequest.syncId carries as the last record the app
 * holds.
 */
package com.ixvitro.health.entity.response;

/**
 * One day's steps; handInTime yyyy-MM-dd.
 */
public class StepsEntity {
    private int id;
    private int steps;
    private String handInTime;

    public int getId() {
        return id;
    }

    public int getSteps() {
        return steps;
    }

    public String getHandInTime() {
        return handInTime;
    }
}
