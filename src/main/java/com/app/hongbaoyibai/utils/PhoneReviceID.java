/*
 * Empty class with no fields or methods.
 */
package com.app.hongbaoyibai.utils;

public class PhoneReviceID {
}
