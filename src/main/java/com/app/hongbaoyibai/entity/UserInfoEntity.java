package com.app.hongbaoyibai.entity;

/**
 * The user record of api/userinfo/index/<id>. Field names are the JSON keys.
 * balance is parsed as a double and is_admin compared with "0" by the callers.
 */
public class UserInfoEntity {
    String phone;
    /**
     * Kept as a string. A non-numeric balance fails only where a caller parses it as a double.
     */
    String balance;
    /**
     * Callers compare this with the string "0", not with a number.
     */
    String is_admin;
    String acc_income;
    String is_display;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getAcc_income() {
        return acc_income;
    }

    public void setAcc_income(String acc_income) {
        this.acc_income = acc_income;
    }

    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }
}
