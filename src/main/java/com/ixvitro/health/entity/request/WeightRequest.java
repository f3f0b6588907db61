/*
 * Body that uploads today's weight: 72.5 kg goes out as 72500.0, next to BaseRequest's head.
 */
package com.ixvitro.health.entity.request;

/**
 * Today's weight in grams.
 */
public class WeightRequest extends BaseRequest {
    private double weight;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
