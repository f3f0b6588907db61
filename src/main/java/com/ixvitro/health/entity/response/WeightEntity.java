package com.ixvitro.health.entity.response;

/**
 * One day's weight in grams.
 */
public class WeightEntity {
    private double weight;

    public double getWeight() {
        return weight;
    }
}
