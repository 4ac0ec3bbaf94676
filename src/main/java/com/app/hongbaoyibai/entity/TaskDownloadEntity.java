package com.app.hongbaoyibai.entity;

/**
 * One row of the task list (api/home_page/TaskList). Field names are the JSON keys.
 * everyday_number and is_success are integer strings; the adapters parse them.
 */
public class TaskDownloadEntity {
    /**
     * Passed on as the "task_id" extra when a row is opened.
     */
    String id;
    String task_name;
    /**
     * Kept as strings. A non-integer value fails only where an adapter parses it.
     */
    String everyday_number;
    String is_success;
    String task_img;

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

    public String getEveryday_number() {
        return everyday_number;
    }

    public void setEveryday_number(String everyday_number) {
        this.everyday_number = everyday_number;
    }

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }

    public String getTask_img() {
        return task_img;
    }

    public void setTask_img(String task_img) {
        this.task_img = task_img;
    }
}
