package com.app.hongbaoyibai.entity;

/**
 * One sub-step of data.sub in the api/home_page/show reply, with the id of its task.
 */
public class SubTaskEntity extends AppendTaskEntity {
    /**
     * Links the step to the task it belongs to.
     */
    String task_id;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
