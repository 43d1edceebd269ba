/*
 * Defines a class with no fields and an empty constructor, so instances hold no state.
 */
package com.calvaria.new_stepn.event;

public class ShutEvent {

    public ShutEvent() {

    }
}
