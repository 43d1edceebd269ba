package com.calvaria.kuai.bean;

import java.util.List;

/** The asset dazi.json: the texts to type, each with its title. */
public class DaZiBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String title;
            private String content;

            public String getTitle() { return title; }
            public String getContent() { return content; }
        }
    }
}
