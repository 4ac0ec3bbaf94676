/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.app.hongbaoyibai.entity;

public class HomeMoneyEntity {
}
