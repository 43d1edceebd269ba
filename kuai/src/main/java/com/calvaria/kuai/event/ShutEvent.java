/*
 * Field-less empty object; nothing but its type is conveyed.
 */
package com.calvaria.kuai.event;

public class ShutEvent {

    public ShutEvent() {

    }
}
