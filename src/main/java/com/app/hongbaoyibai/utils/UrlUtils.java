/*
 * Central list of server endpoint addresses, plus a lazily created shared Volley request queue and
 * Gson instance. Every constant is the base URL with a path appended, so changing URL retargets
 * all endpoints at once.
 */
package com.app.hongbaoyibai.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class UrlUtils {
	/**
	 * Every path below is appended to this base without a leading slash, so the base must end with
	 * a slash.
	 */
	public static final String URL = "https://api-server.example/";
	/**
	 * Unlike the other paths, this one ends with a slash.
	 */
	public static final String USERINFO_URL = URL + "api/userinfo/index/";
	public static final String USER_EARNINGS_URL = URL + "api/userinfo/income";
	public static final String USER_TIXIAN_URL = URL
			+ "api/Userinfo/present_record";
	public static final String LOGIN_URL = URL + "api/login";
	public static final String LOGIN_CODE_URL = URL + "api/login/getCode";
	public static final String HOME_URL = URL + "api/home_page/index";
	public static final String HOME_PAGE_LIST = URL + "api/home_page/TaskList";
	public static final String TASKREGISTER_INFO = URL + "api/home_page/show"; // 任务接受的详情接口-新开页面
	public static final String SHARE_URL = URL + "api/share/type";
	public static final String TOTALINCOME_URL = URL
			+ "api/an_apprentice/index";
	public static final String APPRENTICE_URL = URL
			+ "api/an_apprentice/apprentice";
	public static final String APPRENTICE_FOUR_URL = URL
			+ "api/an_apprentice/school_report";
	public static final String HOME_APP_LIST = URL
			+ "api/home_page/Android_app_list";
	public static final String APPLIST_DETAILPAGES_URL = URL
			+ "api/home_page/app_details";
	public static final String MACKMONEY_URL = URL + "api/an_apprentice/html0";
	public static final String NEWHAND_URL = URL + "api/an_apprentice/html";
	public static final String WHY_SHOU_URL = URL + "api/an_apprentice/html1";
	public static final String WHY_SHOU_MORE_URL = URL
			+ "api/an_apprentice/html2";
	public static final String EVERYDAY_LUCK_DRAW_URL = URL
			+ "api/home_page/Android_luck";
	public static final String EVERYDAY_REDPAPER_URL = URL
			+ "api/home_page/luck_draw";
	public static final String WRITE_USERINFO_URL = URL
			+ "api/withdrawals/Android_personal";
	public static final String INVITATIONID_URL = URL + "api/login/binding";
	public static final String ALIPAY_URL = URL
			+ "api/withdrawals/pay_treasure";
	public static final String MY_SUBMIT_AUDIT = URL
			+ "api/home_page/SubmitAudit";
	public static final String MY_FABU_TASK = URL + "api/userinfo/MyReleaseTask"; // 我发布的任务列表
	public static final String MY_JIESHOU_TASK = URL + "api/userinfo/MyReceiveTask"; // 我接收的任务列表
	public static final String MY_APPEAL = URL + "api/userinfo/ReceiveRequest"; // 接手方申诉
	public static final String MY_APPEAL_IMG = URL + "api/userinfo/img";
	public static final String MY_CREATE_TASK = URL + "api/task/Establish"; // 创建任务URL
	/**
	 * This constant holds the same address as MY_FABU_TASK.
	 */
	public static final String MY_RELEASED_TASK = URL + "api/userinfo/MyReleaseTask"; // 自己发布的任务列表
	public static final String EDIT_TASK = URL + "api/task/edit"; // 编辑任务URL
	public static final String TASK_NOTPASS_REASON = URL + "api/userinfo/ReleaseReason"; // 发布方申诉不通过原因
	public static final String DELETE_TASK = URL + "api/userinfo/ReleaseDeleteTask"; // 发布方删除任务
	public static final String JIESHOU_NOTPASS_REASON = URL + "api/userinfo/ReceiveReason"; // 接手方申诉不通过原因
	public static final String SET_STATE = URL + "api/Complete_task/index";
	public static final String MY_RELEASETASK_INFO = URL + "api/userinfo/TaskDetails";
	public static final String VIP_URL = URL + "api/Userinfo/member";
	public static final String USER_MESSAGE = URL + "api/home_page/notice";
	public static final String SHARE_LIST_URL = URL + "api/share/lists";
	public static final String MYAPPEAL_LIST = URL+"api/userinfo/RequestList";
	// volley操作
	public static RequestQueue queue;

	/**
	 * The queue is created once from the first caller's context and then reused, and contexts
	 * passed later are ignored.
	 */
	public static RequestQueue getRequestQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		return queue;
	}

	// gson
	public static Gson gson;

	/**
	 * Uses the same lazy pattern as the queue. The field is public, so reading it directly before
	 * the first call gives null.
	 */
	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
