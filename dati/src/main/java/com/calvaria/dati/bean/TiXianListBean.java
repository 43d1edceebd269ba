/*
 * Holds the withdrawal tier answer: code and msg, then data with the tier list and three counters
 * (total, allow, signDay). Each tier has a day, an amount and an already value from the server,
 * plus a click flag used only for selection on the device.
 */
package com.calvaria.dati.bean;

import java.util.List;

/** Answer of /tixian/step: the withdrawal tiers (amounts in fen). */
public class TiXianListBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;
        private int total;
        private int allow;
        private int signDay;

        public List<ListBean> getList() { return list; }
        public int getTotal() { return total; }
        public int getAllow() { return allow; }
        public int getSignDay() { return signDay; }

        /**
         * Amounts are in fen, so an amount of 100 is one yuan and 50 is 0.5 yuan.
         */
        public static class ListBean {
            private int day;
            private int amount;
            private int already;
            /** Selected in the list (kept on the device only). */
            private boolean click;

            public int getDay() { return day; }
            public int getAmount() { return amount; }
            public int getAlready() { return already; }
            public boolean isClick() { return click; }
            /**
             * A primitive boolean, so every parsed tier starts unselected until a list sets it.
             */
            public void setClick(boolean click) { this.click = click; }
        }
    }
}
