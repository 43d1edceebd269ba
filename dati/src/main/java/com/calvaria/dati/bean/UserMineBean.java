/*
 * Holds the profile answer: a code and, under data, the nickname, invitation code, avatar URL and
 * coin balance, all filled by parsing since there are no setters.
 */
package com.calvaria.dati.bean;

/** Answer of /user/info. */
public class UserMineBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String nickname;
        private String invitationCode;
        private String headUrl;
        private int goldNum;

        public String getNickname() { return nickname; }
        public String getInvitationCode() { return invitationCode; }
        public String getHeadUrl() { return headUrl; }
        public int getGoldNum() { return goldNum; }
    }
}
