/*
 * Shows the logged-in user's type 1 list. getDate requests APPRENTICE_URL with the user id and
 * type, decrypts the reply with AES.resultAes and parses it as JSON. When status is "1", each
 * element of data becomes an ApprenticeEntity through Gson and a new adapter is set on the list.
 * Both onCreateView and onResume call getDate, so the first display sends two requests.
 */
package com.app.hongbaoyibai.activity.apprentice;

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
import com.app.hongbaoyibai.adapter.ShouTuDiAdapter;
import com.app.hongbaoyibai.entity.ApprenticeEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徒孙列表
 */
public class DiscipleListFragment extends Fragment {
	View myview;
	private ListView lv_tusun_list;
	RequestQueue queue;
	ShouTuDiAdapter adapter;
	/**
	 * Sent as the type query parameter; 1 selects this list.
	 */
	int type = 1;
	List<ApprenticeEntity> lists;
	private Gson gson;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.disciple_fragment, container, false);
		queue = UrlUtils.getRequestQueue(myview.getContext());
		gson = UrlUtils.getGson();
		lv_tusun_list = (ListView) myview.findViewById(R.id.lv_tusun_list);
		getDate();

		return myview;
	}

	/**
	 * Example: user id 42 requests APPRENTICE_URL + "?user=42&type=1".
	 */
	private void getDate() {
		String url = UrlUtils.APPRENTICE_URL + "?user="
				+ LoginUtils.getUserId(myview.getContext()) + "&type=" + type;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String s = AES.resultAes(response);
						try {
							JSONObject object = new JSONObject(s);
							Log.e("jack", "徒孙msg" + object.toString());
							// Any other status leaves the list showing whatever it showed before.
							if (object.getString("status").equals("1")) {
								// A fresh list and adapter are built for each reply, so repeated
								// loads replace the rows instead of appending.
								lists = new ArrayList<ApprenticeEntity>();
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									ApprenticeEntity entity = gson
											.fromJson(
													array.get(i).toString(),
													ApprenticeEntity.class);
									lists.add(entity);
								}
								adapter = new ShouTuDiAdapter(myview
										.getContext(), lists);
								lv_tusun_list.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network failures are ignored and the list keeps its current rows.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		queue.add(request);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment comes back into view, so the rows follow server changes.
		getDate();
	}
}
