/*
 * Data-free object with no fields; its type alone is the signal.
 */
package com.calvaria.kuai.event;

public class JiuEvent {

    public JiuEvent() {

    }
}
