/*
 * ListBean has no fields, so each parsed entry of dati.json holds nothing but its place in the
 * list.
 */
package com.calvaria.kuai.bean;

import java.util.List;

/** The asset dati.json. */
public class TiBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
        }
    }
}
