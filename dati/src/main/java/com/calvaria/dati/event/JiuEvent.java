/*
 * Empty marker event with no fields; receivers react to its type.
 */
package com.calvaria.dati.event;

public class JiuEvent {

    public JiuEvent() {

    }
}
