/*
 * Loads the server's app list into a ListView. onCreateView inflates the layout, takes the Volley
 * queue and Gson from UrlUtils, and calls getData. getData sends a GET and passes the body through
 * AES.resultAes. When "status" is "1", it builds lists from the "data" array and binds or rebinds
 * the adapter. onResume skips its first call, because onCreateView has just loaded. After that it
 * either redisplays the stored list or, if no load has succeeded yet, fetches again.
 */
package com.app.hongbaoyibai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.adapter.HomeAPPListAdapter;
import com.app.hongbaoyibai.entity.HomeAPPListEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTaskAPPListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private View myview;

	private RequestQueue queue;
	private Gson gson;
	private ListView lv_list;

	private HomeAPPListAdapter adapter;
	/**
	 * Stays null until a response with status "1" arrives; onResume uses that null to decide
	 * whether to fetch again.
	 */
	List<HomeAPPListEntity> lists;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myview = inflater.inflate(R.layout.c_fragment, container, false);
		queue = UrlUtils.getRequestQueue(myview.getContext());
		gson = UrlUtils.getGson();
		lv_list = (ListView) myview.findViewById(R.id.lv_app);
		getData();

		return myview;
	}

	/**
	 * True until the first onResume, so the resume right after onCreateView does not send a second
	 * request.
	 */
	private boolean isOne = true;

	@Override
	public void onResume() {
		super.onResume();
		Log.e("devlog", " msg:追加任务");
		if (isOne) {
			isOne = false;
		} else {
			// The adapter is created in the same response that first sets lists, so a non-null
			// lists means adapter exists here.
			if(lists !=null){
				adapter.setLists(lists);
				adapter.notifyDataSetChanged();
			}else{
				getData();
			}
		}
	}
	
	private void getData() {
		// 获取所有APP
		StringRequest request = new StringRequest(
				Request.Method.GET,
				UrlUtils.HOME_APP_LIST,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String final_response = AES
								.resultAes(response);
						try {
							JSONObject object = new JSONObject(final_response);
							Log.e("devlog", " msg:" + object.toString());
							if (object.getString("status").equals("1")) {
								// A fresh list on every successful response; an empty "data" array
								// gives an empty list and so an empty ListView.
								lists = new ArrayList<HomeAPPListEntity>();
								JSONArray array = object.getJSONArray("data");

								for (int i = 0; i < array.length(); i++) {
									HomeAPPListEntity entity = gson.fromJson(
											array.get(i).toString(),
											HomeAPPListEntity.class);
									lists.add(entity);
								}

								// The first successful response creates the adapter; later ones
								// hand it the new list and reattach it.
								if (adapter == null) {
									adapter = new HomeAPPListAdapter(
											myview.getContext(), lists);
									lv_list.setAdapter(adapter);
								} else {
									adapter.setLists(lists);
									lv_list.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							// Bad JSON or a missing key is only printed; the adapter code after
							// the loop is skipped, so the ListView keeps its old rows.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only printed; if lists is still null, the next
						// onResume tries again.
						System.out.println("-----------" + error);
					}
				});
		queue.add(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
