package com.app.hongbaoyibai.entity;

/**
 * Fields are package-private with no accessors, so only same-package code reads them.
 */
public class AppendageTaskEntity {
    String sub_name;
    String id;
    String sort;
}
