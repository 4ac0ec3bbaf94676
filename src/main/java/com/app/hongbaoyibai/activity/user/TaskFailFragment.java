/*
 * Sets the inherited statu to 2 when constructed, before any lifecycle call.
 */
package com.app.hongbaoyibai.activity.user;

// 审核失败
public class TaskFailFragment extends TaskSuccessFragment {

	{
		statu = 2;
	}
}
