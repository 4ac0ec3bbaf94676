/*
 * Shows the user's accepted tasks, filtered by statu. onCreateView inflates the list and gets a
 * request queue and Gson from UrlUtils, then calls getData. getData sends one GET for page 0. The
 * reply goes through AES.resultAes, each element of data becomes a TaskAllAcceptEntity, and the
 * rows are shown through TaskAllAcceptAdapter. Only page 0 is ever requested.
 */
package com.app.hongbaoyibai.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.TaskAllAcceptAdapter;
import com.app.hongbaoyibai.entity.TaskAllAcceptEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我接收的任务: 已完结
public class TaskSuccessAcceptFragment extends Fragment {

	private View myview;
	private ListView lv_alltask;
	private TaskAllAcceptAdapter adapter;
	private List<TaskAllAcceptEntity> lists;
	private Gson gson;
	private RequestQueue queue;
	/**
	 * Package-private so subclasses in this package can set it in an instance initializer. It is
	 * sent as is_adopt.
	 */
	int statu = 1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.taskallfragment, container, false);
		lv_alltask = (ListView) myview.findViewById(R.id.lv_alltask);
		queue = UrlUtils.getRequestQueue(myview.getContext());
		//Gson
		gson = UrlUtils.getGson();
		//ListView里面的ArrayList
		lists = new ArrayList<>();
		// onCreateView can run again when the view is rebuilt. A fresh list and a null adapter
		// mean rows are not duplicated and the next reply binds a new adapter to the new ListView.
		adapter = null;

		getData();

		return myview;
	}

	private void getData() {
		// For example, with user id 7 and statu 0 this becomes
		// MY_JIESHOU_TASK?userid=7&is_adopt=0&page=0.
		String url = UrlUtils.MY_JIESHOU_TASK + "?userid="+LoginUtils.getUserId(myview.getContext())+"&is_adopt="+statu+"&page=0";
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// resultAes returns its input unchanged when the text cannot be decrypted,
						// so a plain JSON reply still parses.
						String msg = AES.resultAes(s);
						try {
							JSONObject object = new JSONObject(msg);
							Log.e("jack","msg"+object.toString());
							// status is compared as the string "1". Any other value leaves the
							// list empty. A missing key throws JSONException, which is caught
							// below.
							if(object.getString("status").equals("1")) {
								JSONArray json = object.getJSONArray("data");
								for (int i = 0; i < json.length(); i++) {
									// Each element is turned back into JSON text and mapped by
									// Gson one at a time.
									TaskAllAcceptEntity re = gson.fromJson(json.getString(i), TaskAllAcceptEntity.class);
									lists.add(re);
								}
								// The adapter is created on the first successful reply. Later
								// replies only notify it, because it already holds this same list.
								if (adapter == null) {
									adapter = new TaskAllAcceptAdapter(myview.getContext(),lists);
									lv_alltask.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						}catch (JSONException e){
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network errors are only printed, and the list stays as it was.
				System.out.println("-----------" + volleyError);
			}
		});
		queue.add(request);
	}
}
