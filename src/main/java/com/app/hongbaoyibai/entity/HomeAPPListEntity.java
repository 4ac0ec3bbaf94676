/*
 * Holds one app entry with six values: id, name, amount, logo, size and price. All of them are
 * plain strings behind getters and setters, with no parsing or checks.
 */
package com.app.hongbaoyibai.entity;

/**
 * One app of api/home_page/Android_app_list. Field names are the JSON keys.
 */
public class HomeAPPListEntity {
    String id;
    String app_name;
    /**
     * app_amount and price are separate values, and this class does not relate them.
     */
    String app_amount;
    String app_logo;
    String app_size;
    /**
     * Kept as text. A caller that needs a number must parse it and handle null or non-numeric
     * values.
     */
    String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_amount() {
        return app_amount;
    }

    public void setApp_amount(String app_amount) {
        this.app_amount = app_amount;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
