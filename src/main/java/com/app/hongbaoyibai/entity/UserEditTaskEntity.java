/*
 * Plain data holder for one editable task, with its owner, kind, timing, money, counts, media,
 * links, review result and timestamps. Every field is a String with a plain getter and setter, so
 * the class does no parsing, validation or cross-field checks, and callers must convert values
 * themselves.
 */
package com.app.hongbaoyibai.entity;

public class UserEditTaskEntity {
    /**
     * All fields are package-private and start as null; code in the same package can set them
     * without the setters.
     */
    String id;
    String userid;
    String type;
    String category;
    String task_name;
    /**
     * Kept as raw strings, so nothing checks that start_time comes before end_time.
     */
    String start_time;
    String end_time;
    /**
     * Amounts stay as strings; totals, counts and per-day limits are not tied together by any code
     * here.
     */
    String task_money;

    String total_amount;
    String task_number;
    /**
     * Not checked against task_number; both are stored exactly as given.
     */
    String everyday_number;
    /**
     * Two separate references, one for an image and one for a file, each set on its own.
     */
    String task_img;
    String task_file;
    String task_describe;
    /**
     * Three separate link fields; setting one does not fill or change the others.
     */
    String link_address;
    String app_name;
    String ios_link;
    String android_link;
    /**
     * is_adopt and reason are set separately, so a reason may stay null whatever is_adopt holds.
     */
    String is_adopt;
    String reason;
    /**
     * Timestamps are stored as received, with no format enforced.
     */
    String uptime;
    /**
     * A flag kept as a string, not a boolean, so comparisons must be string-based.
     */
    String is_high;
    String ctime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getTask_img() {
        return task_img;
    }

    public void setTask_img(String task_img) {
        this.task_img = task_img;
    }

    public String getTask_file() {
        return task_file;
    }

    public void setTask_file(String task_file) {
        this.task_file = task_file;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public String getLink_address() {
        return link_address;
    }

    public void setLink_address(String link_address) {
        this.link_address = link_address;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getIos_link() {
        return ios_link;
    }

    public void setIos_link(String ios_link) {
        this.ios_link = ios_link;
    }

    public String getAndroid_link() {
        return android_link;
    }

    public void setAndroid_link(String android_link) {
        this.android_link = android_link;
    }

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getIs_high() {
        return is_high;
    }

    public void setIs_high(String is_high) {
        this.is_high = is_high;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
