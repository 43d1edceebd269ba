/*
 * Holds the parsed answer of the seven-day history call: a result code and, under data, two
 * separate lists, one of step counts and one of gold counts. It has getters only, so values come
 * from parsing.
 */
package com.calvaria.dati.bean;

import java.util.List;

/** Answer of /user/sevendays: steps and gold of the last days. */
public class HositryBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    /**
     * Steps and golds are separate lists; nothing in this class pairs an entry of one with an
     * entry of the other.
     */
    public static class DataBean {
        private List<StepsBean> steps;
        private List<GoldsBean> golds;

        public List<StepsBean> getSteps() { return steps; }
        public List<GoldsBean> getGolds() { return golds; }

        public static class StepsBean {
            private int num;

            public int getNum() { return num; }
        }

        public static class GoldsBean {
            private int num;

            public int getNum() { return num; }
        }
    }
}
