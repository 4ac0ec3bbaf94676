package com.app.hongbaoyibai.entity;

/**
 * One sub-step of a task (sub_name, id, sort as the server names them). Fields are package-private,
 * so other packages read them through the accessors. getAddTaskName and getAddTaskId are the names
 * the create screen's AppendageTaskAdapter uses for sub_name and id.
 */
public class AppendTaskEntity {
    String sub_name;
    String id;
    String sort;

    /**
     * Returns the same value as getSub_name, so both follow the one field.
     */
    public String getAddTaskName() {
        return sub_name;
    }

    /**
     * Returns the same value as getId.
     */
    public String getAddTaskId() {
        return id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
