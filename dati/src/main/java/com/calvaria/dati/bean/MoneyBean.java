/*
 * Holds a money amount and a selected flag that a list can read and toggle; both are set only
 * through the setters.
 */
package com.calvaria.dati.bean;

/** A one-off withdrawal tile. */
public class MoneyBean {
    private int money;
    private boolean click;

    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public boolean isClick() { return click; }
    public void setClick(boolean click) { this.click = click; }
}
