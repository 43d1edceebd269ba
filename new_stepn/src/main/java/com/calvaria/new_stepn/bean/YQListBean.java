/*
 * Gson maps the invitation answer: code, msg and data.list of invited users. When an answer has
 * only code and msg, data stays null, so check getData before use.
 */
package com.calvaria.new_stepn.bean;

import java.util.List;

/** Answer of /yaoqing/list (and /yaoqing/tixian, which fills only code and msg). */
public class YQListBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** One invited user; amount is in fen. */
        public static class ListBean {
            private int id;
            private String nickname;
            /**
             * Kept as the raw text from the JSON; nothing here parses it into a date.
             */
            private String createTime;
            private int amount;
            /**
             * Gson leaves this false when the key is missing from a row.
             */
            private boolean tixian;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public boolean isTixian() {
                return tixian;
            }

            public void setTixian(boolean tixian) {
                this.tixian = tixian;
            }
        }
    }
}
