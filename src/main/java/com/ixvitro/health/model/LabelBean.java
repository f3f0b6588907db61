/*
 * Mutable holder for one String value, with a constructor, a getter and a setter.
 */
package com.ixvitro.health.model;

public class LabelBean {
    private String value;

    public LabelBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
