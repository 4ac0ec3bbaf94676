/*
 * Plain data holder for one accepted task record: ids, adoption status, image, name, money and
 * description. All are kept as strings, with getters and setters that do no checks.
 */
package com.app.hongbaoyibai.entity;

public class TaskAllAcceptEntity {
    /**
     * Every field stays null until set; being package-private, they can also be set directly from
     * the same package.
     */
    String id;
    String yh_id;
    String task_id;
    /**
     * Stored as given, with no check on its values.
     */
    String is_adopt;
    String task_img;
    String task_name;
    /**
     * A string, so any arithmetic needs the caller to parse it.
     */
    String task_money;
    String task_describe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYh_id() {
        return yh_id;
    }

    public void setYh_id(String yh_id) {
        this.yh_id = yh_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }

    public String getTask_img() {
        return task_img;
    }

    public void setTask_img(String task_img) {
        this.task_img = task_img;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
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
}
