package com.app.hongbaoyibai.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object. It holds the activities that register themselves so that they can be
 * finished together.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so that getInstance returns the framework's object and not one it makes itself.
		instance = this;
	}

	/**
	 * The instance set in onCreate, or a lazily created one when the application never ran it.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes the activity, whether it was added or not, and drops it from the list.
	 */
	public void finishActivity(Activity activity) {
		// remove does nothing when the activity was never added; finish runs either way.
		activityList.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes every held activity. The process is left running.
	 */
	public void AppExit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared after the loop and not inside it, so it is not changed while being
		// iterated.
		activityList.clear();
	}
}
