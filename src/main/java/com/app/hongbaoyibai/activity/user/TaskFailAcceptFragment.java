/*
 * Accepted-task list requested with is_adopt=2 instead of the default 1.
 */
package com.app.hongbaoyibai.activity.user;

// 审核失败
public class TaskFailAcceptFragment extends TaskSuccessAcceptFragment {

	{
		statu = 2;
	}
}
