/*
 * Holds two global static values: a number set to 9 and a shared, growable list of Activity
 * objects.
 */
package com.app.hongbaoyibai.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些为了本程序提供的方便的小方法
 */
public class PublicWay {
	public static int num=9;
	public static List<Activity> activityList = new ArrayList<>();

}
