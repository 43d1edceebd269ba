package com.calvaria.dati.utils;

/** Shared constants. */
public class Conn {
    /** Delay in ms before a simulated request (code sending, registration) answers. */
    public static final int Delayed = 1000;
}
