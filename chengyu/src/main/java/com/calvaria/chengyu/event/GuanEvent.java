/*
 * No fields: an instance carries nothing but its class type.
 */
package com.calvaria.chengyu.event;

public class GuanEvent {

    public GuanEvent() {

    }

}
