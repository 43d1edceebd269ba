package com.calvaria.dati.bean;

/** A row of the daily routine list. */
public class DaKaBean {
    private String title;
    private String time;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
