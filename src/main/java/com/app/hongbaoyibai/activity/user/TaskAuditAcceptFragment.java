/*
 * Accepted-task list requested with is_adopt=0 instead of the default 1.
 */
package com.app.hongbaoyibai.activity.user;

// 审核中
public class TaskAuditAcceptFragment extends TaskSuccessAcceptFragment {

	{
		statu = 0;
	}
}
