/*
 * Turns a millisecond duration into readable text, either as a days-hours-minutes-seconds string
 * or as a minutes:seconds clock string. The Date overload subtracts the two times and hands the
 * difference to the long version.
 */
package com.app.hongbaoyibai.utils;

import java.util.Date;

/**
 * 时间段计算工具类
 *
 */
public class DataUtils {
	/**
	 * 格式化两个时间间经过了多久
	 * @param mss  时间毫秒数(milliseconds)
	 */

	public static String formatDuring(long mss) {
		// Each unit is taken from the remainder left by the larger units. For example, 90061000 ms
		// gives 1 day, 1 hour, 1 minute and 1 second.
		long  days = mss / (1000 * 60 * 60 * 24);
		long  hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) ;
		long  minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long  seconds = (mss % (1000 * 60)) / 1000;
		return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
	}

	/**
	 * 格式化两个时间间经过了多久
	 * @param begin 开始时间
	 * @param end  结束时间
	 */
	public static String formatDuring(Date begin, Date end) {
		// A begin later than end gives a negative span, so the parts come out negative or zero.
		return formatDuring(end.getTime() - begin.getTime());
	}




	/**
	 * Only minutes and seconds reach the result, and days and hours are dropped. For example,
	 * 3725000 ms (1 h 2 min 5 s) shows as 02:05.
	 */
	public static String formatTime(long ms) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;

		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

		String strDay = day < 10 ? "0" + day : "" + day; //天
		String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
		String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
		String strSecond = second < 10 ? "0" + second : "" + second;//秒
		String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
		strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;

		return strMinute + ":" + strSecond;
	}
}
