/*
 * Empty marker event; its class alone is the signal it sends.
 */
package com.calvaria.dati.event;

public class ShutEvent {

    public ShutEvent() {

    }
}
