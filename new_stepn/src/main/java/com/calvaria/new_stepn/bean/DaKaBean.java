package com.calvaria.new_stepn.bean;

/** A row of the daily routine list. */
public class DaKaBean {
    private String title;
    private String time;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setTime(String time) { this.time = time; }
}
