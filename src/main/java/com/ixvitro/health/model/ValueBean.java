/*
 * Mutable holder for one String value, set by the constructor and changeable through the setter.
 */
package com.ixvitro.health.model;

public class ValueBean {

    private String value;

    public ValueBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
