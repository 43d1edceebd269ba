/*
 * Holds the parsed quiz question set. The nesting data, then list, then entries follows the shape
 * of the JSON, and each entry carries the question text, four option texts and the answer.
 */
package com.calvaria.dati.bean;

import java.util.List;

/** The quiz questions of the asset dati.json: each with options a-d and the answer letter. */
public class TiBean {
    /**
     * Stays null when the parsed JSON has no data key, so callers must check before reading the
     * list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One question: title is the question text and a to d are the option texts; answer names
         * which option is right.
         */
        public static class ListBean {
            private String title;
            private String a;
            private String b;
            private String c;
            private String d;
            private String answer;

            public String getTitle() {
                return title;
            }

            public String getA() {
                return a;
            }

            public String getB() {
                return b;
            }

            public String getC() {
                return c;
            }

            public String getD() {
                return d;
            }

            public String getAnswer() {
                return answer;
            }
        }
    }
}
