package com.app.hongbaoyibai.entity;

/**
 * One row of api/userinfo/income. The rows have UserTiXianEntity's keys.
 */
public class UserIncomeEntity extends UserTiXianEntity {
}
