/*
 * Empty object with no fields; only its type carries meaning.
 */
package com.calvaria.kuai.event;

public class GuanEvent {

    public GuanEvent() {

    }

}
