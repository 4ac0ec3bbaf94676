package com.app.hongbaoyibai.entity;

/**
 * One share category (a tab) of api/share/type. Field names are the JSON keys.
 */
public class ShareTitleEntity {
    /**
     * The id is kept as the string the server sends.
     */
    String id;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
