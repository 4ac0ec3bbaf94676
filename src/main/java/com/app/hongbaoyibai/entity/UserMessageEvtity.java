package com.app.hongbaoyibai.entity;

/**
 * Has no fields or methods, so an instance carries no data.
 */
public class UserMessageEvtity {
}
