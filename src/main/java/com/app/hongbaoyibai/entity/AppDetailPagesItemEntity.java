package com.app.hongbaoyibai.entity;

/**
 * One task step of data.task in the app_details reply. Same keys as SubTaskEntity.
 */
public class AppDetailPagesItemEntity extends SubTaskEntity {
}
