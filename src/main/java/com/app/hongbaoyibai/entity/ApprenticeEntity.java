package com.app.hongbaoyibai.entity;

/**
 * One apprentice (徒弟 or 徒孙) of api/an_apprentice/apprentice. Field names are the JSON keys.
 */
public class ApprenticeEntity {
    String id;
    String phone;
    /**
     * Shown as received for the join time; it is never parsed.
     */
    String created_at;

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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
