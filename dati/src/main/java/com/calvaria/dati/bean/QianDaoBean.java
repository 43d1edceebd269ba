/*
 * Holds the sign-in answer; on code 100 AdFragment.lingQu adds gold to the stored goldNum.
 */
package com.calvaria.dati.bean;

/** Answer of /user/sign. */
public class QianDaoBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int gold;

        public int getGold() { return gold; }
    }
}
