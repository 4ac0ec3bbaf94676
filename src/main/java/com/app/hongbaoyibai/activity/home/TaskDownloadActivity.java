/*
 * Lists tasks of one type in a ListView. The type comes from the launching intent and is sent with
 * page "0" and high=0 in a GET request to HOME_PAGE_LIST. After AES.resultAes decrypts the reply,
 * each element of its "data" array is parsed by Gson into a TaskDownloadEntity and appended to
 * lists, which backs the adapter. Tapping a row opens TaskDownloadInfoActivity with that row's id,
 * and the back icon closes the screen through MyApplication.
 */
package com.app.hongbaoyibai.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.TaskDownloadAdapter;
import com.app.hongbaoyibai.entity.TaskDownloadEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDownloadActivity extends Activity implements View.OnClickListener{
    private RequestQueue queue;
    private Gson gson;
    String type;
    private ListView lv_downloadList;
    TaskDownloadAdapter adapter;
    List<TaskDownloadEntity> lists;
    private ImageView iv_back;
    private ImageLoader imageLoader;
    private NetworkImageView iv_appIcon;
    private TextView tv_appName,tv_price,tv_appTask,tv_packUp,tv_time,tv_taskExplain;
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
     * page is never changed in this class, so only the first page is ever requested.
     */
    String  page="0";
    String task_id;
    String img;
    String[] data;
    /*结束*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_download_activity);
         queue= UrlUtils.getRequestQueue(this);
        gson=UrlUtils.getGson();
        // HomeFragment1 sends "0" from its download entry; if the extra is absent, getStringExtra
        // returns null and the URL carries "type=null".
        type=getIntent().getStringExtra("type");
        // lists must exist before getData(), because the reply appends to it and the adapter is
        // built over it.
        lists=new ArrayList<>();
        initView();
        getData();
    }
    private void getData(){
        // high=0 asks for ordinary tasks, while TaskDownloadFragment sends high=1 for the same
        // endpoint.
        String url=UrlUtils.HOME_PAGE_LIST + "?type="+type+"&page="+page+"&equipment=0&high=0&user_id="+ LoginUtils.getUserId(TaskDownloadActivity.this);
        Log.e("jack","msg"+url);
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result = AES.resultAes(response);
                Log.e("jack","msg"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    // "msg" is read before "status" is checked, so a reply without "msg" throws
                    // even when it succeeds, and the list is then not updated.
                    String msg=object.getString("msg");
                    Log.e("jack","msg"+msg);
                    if(object.getString("status").equals("1")){
                        JSONArray jsonArray=object.getJSONArray("data");

                        // Entries are appended, never cleared, so a second successful call would
                        // add its rows after the existing ones.
                        for (int i=0;i<jsonArray.length();i++){
                            TaskDownloadEntity re= gson.fromJson(jsonArray.getString(i),TaskDownloadEntity.class);
                            lists.add(re);
                        }
                        System.out.println("---------"+lists.size());
                        // The adapter is created on the first success only; later successes ask it
                        // to redraw after lists has grown.
                        if(adapter==null){
                            adapter=new TaskDownloadAdapter(TaskDownloadActivity.this,lists);
                            lv_downloadList.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // A failed status shows the server's own msg text.
                        Toast.makeText(TaskDownloadActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TaskDownloadActivity.this,"网络无响应",Toast.LENGTH_SHORT).show();
                System.out.println("-----------"+error);
            }
        });
        queue.add(stringRequest);
    }
    private void initView() {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_downloadList= (ListView) findViewById(R.id.lv_downloadList);
        lv_downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the click position indexes lists directly.
                String task_id = lists.get(position).getId();
                //跳转到任务详情页面
                Intent intent = new Intent(TaskDownloadActivity.this,TaskDownloadInfoActivity.class);
                intent.putExtra("task_id",task_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The screen is closed through MyApplication.getInstance().finishActivity rather
                // than a direct finish() call.
                MyApplication.getInstance().finishActivity(this);
                break;
        }
    }
}
