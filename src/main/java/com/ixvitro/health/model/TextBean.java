/*
 * Mutable holder for one String value, taken by the constructor and exposed by a getter and a
 * setter.
 */
package com.ixvitro.health.model;

public class TextBean {
    private String value;

    public TextBean(String s){
        value=s;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
