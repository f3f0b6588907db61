/*
 * Mutable holder for one String value, set by the constructor and changeable through the setter.
 */
package com.ixvitro.health.model;

public class ContentBean {

    private String value;

    public ContentBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
