/*
 * Mutable holder for one int count, set at construction and changeable through the setter.
 */
package com.ixvitro.health.model;

public class CountBean {
    private int count;

    public CountBean(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
