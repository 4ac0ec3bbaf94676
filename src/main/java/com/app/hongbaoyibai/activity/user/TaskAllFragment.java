/*
 * Sets the inherited statu to -1 when constructed, before any lifecycle call.
 */
package com.app.hongbaoyibai.activity.user;

// 全部
public class TaskAllFragment extends TaskSuccessFragment {

	{
		statu = -1;
	}
}
