/*
 * Mutable holder pairing an int number with a String label; the constructor sets both fields, and
 * each field has its own getter and setter.
 */
package com.ixvitro.health.model;

public class PairBean {
    private int number;
    private String label;

    public PairBean(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
