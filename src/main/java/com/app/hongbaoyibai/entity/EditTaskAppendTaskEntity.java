package com.app.hongbaoyibai.entity;

/**
 * One sub-step of data.fushu in the api/task/edit reply.
 */
public class EditTaskAppendTaskEntity extends AppendTaskEntity {
}
