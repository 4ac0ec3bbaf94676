/*
 * Accepted-task list requested with is_adopt=-1 instead of the default 1.
 */
package com.app.hongbaoyibai.activity.user;

// 全部
public class TaskAllAcceptFragment extends TaskSuccessAcceptFragment {

	{
		statu = -1;
	}
}
