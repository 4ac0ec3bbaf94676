package com.app.hongbaoyibai.entity;

/**
 * One row of the register-task list. Same keys as TaskDownloadEntity.
 */
public class TaskRegisterEntity extends TaskDownloadEntity {
}
