/*
 * Defines a class with no fields; instances hold no state, only their type.
 */
package com.calvaria.new_stepn.event;

public class JiuEvent {

    public JiuEvent() {

    }
}
