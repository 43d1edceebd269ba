/*
 * Holds a parsed response: an int code and a nested data object carrying one URL string.
 */
package com.calvaria.dati.bean;

/** Answer of /apk/version. */
public class DownBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String url;

        public String getUrl() { return url; }
    }
}
