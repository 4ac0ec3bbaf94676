/*
 * Plain data holder for one task's progress details: completion, kind, name, image, money, counts
 * and remaining slots. Every field is a String with a plain getter and setter, with no parsing or
 * checks between fields.
 */
package com.app.hongbaoyibai.entity;

public class UserMyTaskPassInfoEntity {
    /**
     * Kept as a string like the rest; no numeric type is enforced.
     */
    String complete;
    String type;
    String category;
    String task_name;
    String task_img;
    String total_amount;
    String task_money;
    String task_number;
    /**
     * everyday_number and today_number are separate strings; nothing here compares today's count
     * with the daily limit.
     */
    String everyday_number;
    String today_number;
    /**
     * surplus and surplus_number are separate fields with their own setters, so nothing keeps them
     * consistent.
     */
    String surplus;

    String surplus_number;//剩余名额

    String total_number;//总代数

    /**
     * Accessor order differs from field order; each getter returns only its own field, unchanged.
     */
    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTask_img() {
        return task_img;
    }

    public void setTask_img(String task_img) {
        this.task_img = task_img;
    }

    public String getTask_money() {
        return task_money;
    }

    public void setTask_money(String task_money) {
        this.task_money = task_money;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTask_number() {
        return task_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public String getEveryday_number() {
        return everyday_number;
    }

    public void setEveryday_number(String everyday_number) {
        this.everyday_number = everyday_number;
    }

    public String getToday_number() {
        return today_number;
    }

    public void setToday_number(String today_number) {
        this.today_number = today_number;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    /**
     * Returns the stored string unchanged, or null if never set.
     */
    public String getTotal_number() {
        return total_number;
    }

    public void setTotal_number(String total_number) {
        this.total_number = total_number;
    }

    public String getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(String surplus_number) {
        this.surplus_number = surplus_number;
    }
}
