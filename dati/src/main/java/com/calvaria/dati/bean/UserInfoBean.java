/*
 * Holds the login answer: a result code and message and, on success, the session tokens, the
 * numeric user id and a nested user object with the coin balance, the sign flag and the daily
 * counters.
 */
package com.calvaria.dati.bean;

/** Answer of /login/wechat. */
public class UserInfoBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    /**
     * Tokens are kept as the strings sent; user points to a UserBean, which is declared beside
     * DataBean rather than inside it.
     */
    public static class DataBean {
        private String access_token;
        private int user_id;
        private String refresh_token;
        private UserBean user;

        public String getAccess_token() { return access_token; }
        public int getUser_id() { return user_id; }
        public String getRefresh_token() { return refresh_token; }
        public UserBean getUser() { return user; }
    }

    /**
     * Its field names match the preference keys AdFragment reads through SPUtils (goldNum, sign,
     * allowGTimes, allowLTimes); the remaining counters are only exposed through getters here.
     */
    public static class UserBean {
        private int goldNum;
        private boolean sign;
        private int allowTimes;
        private int continuousSignDays;
        private int allowGTimes;
        private int allowLTimes;

        public int getGoldNum() { return goldNum; }
        public boolean isSign() { return sign; }
        public int getAllowTimes() { return allowTimes; }
        public int getContinuousSignDays() { return continuousSignDays; }
        public int getAllowGTimes() { return allowGTimes; }
        public int getAllowLTimes() { return allowLTimes; }
    }
}
