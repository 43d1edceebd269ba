package com.calvaria.new_stepn.bean;

/** Answer of /app: the notice, the update link and the invite text. */
public class GongGaoBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String notice;
        private String updateUrl;
        private String yaoqingText;

        public String getNotice() { return notice; }
        public String getUpdateUrl() { return updateUrl; }
        public String getYaoqingText() { return yaoqingText; }
    }
}
