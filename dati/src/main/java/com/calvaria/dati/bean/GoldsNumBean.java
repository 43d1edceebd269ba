/*
 * Holds a parsed response with a code, a message and nested data whose only field is the
 * allowGTimes count.
 */
package com.calvaria.dati.bean;

/** Answer of /gold/upload. */
public class GoldsNumBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int allowGTimes;

        public int getAllowGTimes() { return allowGTimes; }
    }
}
