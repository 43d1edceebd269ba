/*
 * Fieldless event; receivers can tell it only by its type.
 */
package com.calvaria.chengyu.event;

public class JiuEvent {

    public JiuEvent() {

    }
}
