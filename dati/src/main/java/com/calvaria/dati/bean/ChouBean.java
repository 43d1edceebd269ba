package com.calvaria.dati.bean;

/** Answer of /tixian/lottery: the amount won (fen) and the draws left today. */
public class ChouBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int amount;
        private int allowLTimes;

        public int getAmount() { return amount; }
        public int getAllowLTimes() { return allowLTimes; }
    }
}
