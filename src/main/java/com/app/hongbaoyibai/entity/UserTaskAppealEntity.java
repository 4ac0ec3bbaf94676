package com.app.hongbaoyibai.entity;

/**
 * The data object of api/userinfo/ReceiveRequest: a task row, so it has UserEditTaskEntity's keys.
 */
public class UserTaskAppealEntity extends UserEditTaskEntity {
}
