package com.calvaria.dati.view.model;

/** What an opened red packet holds: an amount of gold. */
public class BoxPrizeBean {
    public int amount;
}
