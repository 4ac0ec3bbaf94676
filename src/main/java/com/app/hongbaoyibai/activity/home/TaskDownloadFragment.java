/*
 * Fills a ListView with high-reward tasks. onCreateView inflates the layout, sets up the row click
 * handler and sends one GET request to HOME_PAGE_LIST with type "0", page "0" and high=1. When the
 * decrypted reply has status "1", each element of "data" is parsed by Gson into a
 * TaskDownloadEntity and appended to lists, which backs the adapter. A tapped row opens
 * TaskDownloadInfoActivity with its id.
 */
package com.app.hongbaoyibai.activity.home;

import android.content.Intent;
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
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.TaskDownloadAdapter;
import com.app.hongbaoyibai.entity.TaskDownloadEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDownloadFragment extends Fragment{
    private RequestQueue queue;
    private Gson gson;
    private ListView lv_alltask;
    TaskDownloadAdapter adapter;
    List<TaskDownloadEntity> lists;
    private View myview;

    /*假装数据*/
    String  [][]group1={{"下载登录激活","下载登录激活+留存"},
            {"H5注册","H5注册+实名 ","H5注册+实名+绑卡","H5注册+实名+绑卡+回访"},
            {"下载注册","下载注册+实名","下载注册+实名+绑卡","下载注册+实名+绑卡+回访"},
            {"证券开户","基金开户"},
            {"P2P投资","基金投资","证券投资"},
            {"微信加粉","微博加粉","微信阅读点赞","微信阅读转发"}
    };
    String [] tasktype={"下载类","注册类","开户类","投资类","吸粉类"};
    /**
     * Both page and type are fixed here, so the list is always the first page of type "0".
     */
    String  page="0";
    String type="0";
    String img;
    String[] data;
    /*结束*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching to it; the fragment manager adds the
        // returned view itself.
        myview=inflater.inflate(R.layout.taskallfragment,container,false);
        queue= UrlUtils.getRequestQueue(myview.getContext());
        gson=UrlUtils.getGson();
        lists=new ArrayList<>();

        initView();
        getData();
        return myview;
    }

    private void initView() {
        lv_alltask= (ListView) myview.findViewById(R.id.lv_alltask);
        lv_alltask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes lists directly, since the list has no headers and rows are
                // appended in reply order.
                String task_id = lists.get(position).getId();
                Intent intent = new Intent(myview.getContext(),TaskDownloadInfoActivity.class);
                intent.putExtra("task_id",task_id);
                startActivity(intent);
            }
        });
    }

    private void getData(){
        // high=1代表高赏任务
        String url=UrlUtils.HOME_PAGE_LIST + "?type="+type+"&page="+page+"&equipment=0&high=1&user_id="+ LoginUtils.getUserId(myview.getContext());
        Log.e("jack","msg下载类"+url);
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = AES.resultAes(response);
                Log.e("jack","msg"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    // "msg" is read first even though this class never shows it, so a reply
                    // missing "msg" throws and leaves the list empty.
                    String msg=object.getString("msg");
                    Log.e("jack","msg"+msg);
                    // A non-"1" status is ignored silently, unlike TaskDownloadActivity, which
                    // shows the server message.
                    if(object.getString("status").equals("1")){
                        JSONArray jsonArray=object.getJSONArray("data");
                        // Rows are appended without clearing, so each successful call adds to what
                        // is already listed.
                        for (int i=0;i<jsonArray.length();i++){
                            TaskDownloadEntity re= gson.fromJson(jsonArray.getString(i),TaskDownloadEntity.class);
                            lists.add(re);
                        }
                        System.out.println("---------"+lists.size());
                        // The adapter is built on the first success and later only told to redraw
                        // after lists grows.
                        if(adapter==null){
                            adapter=new TaskDownloadAdapter(myview.getContext(),lists);
                            lv_alltask.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only printed, with no toast, so the user sees an empty list.
                System.out.println("-----------"+error);
            }
        });
        queue.add(stringRequest);
    }
}
