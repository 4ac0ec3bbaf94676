/*
 * Plain data holder for one record with an id, user id, name, gold amount and creation time. All
 * fields are Strings with getters and setters.
 */
package com.app.hongbaoyibai.entity;

public class UserTiXianEntity {
    String id;
    /**
     * The uesr_id spelling is used by both the field and its accessors.
     */
    String uesr_id;
    String income_name;
    /**
     * Mixed-case name kept in the accessors; the value is a string, not a number.
     */
    String gold_Number;
    /**
     * Stored as given; no date parsing or format check happens here.
     */
    String created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUesr_id() {
        return uesr_id;
    }

    public void setUesr_id(String uesr_id) {
        this.uesr_id = uesr_id;
    }

    public String getIncome_name() {
        return income_name;
    }

    public void setIncome_name(String income_name) {
        this.income_name = income_name;
    }

    public String getGold_Number() {
        return gold_Number;
    }

    public void setGold_Number(String gold_Number) {
        this.gold_Number = gold_Number;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
