package com.calvaria.dati.bean;

/** A locally registered phone account (RegistActivity), stored by DataManager. */
public class UserAccount {
    private String account;
    private String psd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }
}
