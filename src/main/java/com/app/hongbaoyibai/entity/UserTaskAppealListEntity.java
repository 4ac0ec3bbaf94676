/*
 * Holds one appeal row as four strings behind getters and setters. is_adopt stays text, so any
 * check on it is a string comparison.
 */
package com.app.hongbaoyibai.entity;

/**
 * One appeal of api/userinfo/RequestList. Field names are the JSON keys.
 * is_adopt is "0" pending, "1" passed, "2" failed.
 */
public class UserTaskAppealListEntity {
    String task_name;
    String content;
    /**
     * Compared as text. A null or any value other than "0", "1" or "2" matches none of the three
     * states.
     */
    String is_adopt;
    String task_img;

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
