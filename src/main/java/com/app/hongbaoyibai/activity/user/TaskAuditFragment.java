/*
 * Sets the inherited statu to 0 when constructed, before any lifecycle call.
 */
package com.app.hongbaoyibai.activity.user;

// 审核中
public class TaskAuditFragment extends TaskSuccessFragment {

	{
		statu = 0;
	}
}
