/*
 * Gson fills this from the JSON answer; AdFragment.lingQu treats code 100 as success and adds
 * data.gold to the stored gold count.
 */
package com.calvaria.new_stepn.bean;

/** Answer of /user/sign and /user/step. */
public class QianDaoBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int gold;

        public int getGold() { return gold; }
    }
}
