/*
 * Defines a class with no fields, so instances carry nothing but their type.
 */
package com.calvaria.new_stepn.event;

public class GuanEvent {

    public GuanEvent() {

    }

}
