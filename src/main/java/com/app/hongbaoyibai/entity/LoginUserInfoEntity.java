package com.app.hongbaoyibai.entity;

/**
 * The data object of the login reply. Field names are the JSON keys.
 */
public class LoginUserInfoEntity {
    /**
     * Gson fills these by key name, so renaming a field leaves it null with no error.
     */
    String id;
    String phone;
    String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
