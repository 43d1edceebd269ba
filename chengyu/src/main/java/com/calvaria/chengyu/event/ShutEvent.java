/*
 * An empty event class whose only information is its type.
 */
package com.calvaria.chengyu.event;

public class ShutEvent {

    public ShutEvent() {

    }
}
