/*
 * Empty marker event: it carries no data, only its type matters.
 */
package com.calvaria.dati.event;

public class GuanEvent {

    public GuanEvent() {

    }

}
