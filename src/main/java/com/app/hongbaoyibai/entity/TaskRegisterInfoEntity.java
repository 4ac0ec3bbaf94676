package com.app.hongbaoyibai.entity;

/**
 * The data object of api/home_page/show: a task row, so it has UserEditTaskEntity's keys. The
 * "sub" array in the same object is read by hand into SubTaskEntity.
 */
public class TaskRegisterInfoEntity extends UserEditTaskEntity {
}
