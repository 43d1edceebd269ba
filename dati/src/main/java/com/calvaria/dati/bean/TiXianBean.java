package com.calvaria.dati.bean;

/** A plain answer: code and msg (/tixian/apply, /cancel). */
public class TiXianBean {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
