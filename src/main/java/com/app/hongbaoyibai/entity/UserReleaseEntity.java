/*
 * Plain data holder for one released task: id, name, kind, image, money, description and adoption
 * status. Every field is a String with a getter and setter and no validation.
 */
package com.app.hongbaoyibai.entity;

public class UserReleaseEntity {
    /**
     * Package-private fields; they start null and can be set directly from the same package.
     */
    String id;
    String task_name;
    String type;
    String task_img;
    /**
     * A string, so callers must parse it before any arithmetic.
     */
    String task_money;
    String task_describe;
    /**
     * Stored unchanged; the class does not check or interpret its value.
     */
    String is_adopt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }
}
