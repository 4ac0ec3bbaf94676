/*
 * Shows the details of one task whose id arrives in the launching Intent. onCreate sets the
 * layout, the shared queue, an image loader backed by BitmapCache and Gson, reads task_id and
 * binds the views, then sends one GET request to TASKREGISTER_INFO. The callback decrypts the
 * body, maps "data" onto TaskRegisterInfoEntity, and turns its numeric type and category into
 * labels through tasktype and group1. It then cuts the start and end times to their first ten
 * characters and fills the views. The back button and the action button take the same path through
 * MyApplication.
 */
package com.app.hongbaoyibai.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.TaskRegisterInfoEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRegisterInfoActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private NetworkImageView iv_appIcon;
    private TextView tv_taskName;
    private TextView tv_taskType;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_taskExplain;
    private ImageView iv_rightAway;
    private RequestQueue queue;
    private ImageLoader imageLoader;
    private Gson gson;
    /**
     * Rows are chosen by the entity's type and entries by its category, with row i matching
     * tasktype[i]; for example, type "1" with category "2" gives "注册类" and "H5注册+实名+绑卡".
     */
    String[][] group1 = new String[][]{
            {"下载登录激活", "下载登录激活+留存"},
            {"H5注册", "H5注册+实名 ", "H5注册+实名+绑卡", "H5注册+实名+绑卡+回访"},
            {"证券开户", "基金开户"},
            {"P2P投资", "基金投资", "证券投资"},
            {"微信加粉", "微博加粉", "微信阅读点赞", "微信阅读转发"}
    };
    String[] tasktype = new String[]{"下载类", "注册类", "开户类", "投资类", "吸粉类"};


    String task_id;
    String img;
    String[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_registerinfo_activity);
        queue = UrlUtils.getRequestQueue(this);
        // Icon downloads go through the same request queue as the detail request, with BitmapCache
        // as the loader's image cache.
        imageLoader = new ImageLoader(queue, new BitmapCache());
        gson = UrlUtils.getGson();
        // Null if the launcher left out the extra; string concatenation then puts "task_id=null"
        // into the query.
        task_id = getIntent().getStringExtra("task_id");
        System.out.println("------" + task_id);
        initView();
        getData();
    }

    private void getData() {
        String url = UrlUtils.TASKREGISTER_INFO + "?task_id=" + task_id
                + "&user_id=" + LoginUtils.getUserId(this);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        String json = AES.resultAes(s);
                        Log.e("jack", "msg" + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String msg = jsonObject.getString("msg");
                            Log.e("jack", "msg" + msg);
                            // With any other status the views keep their layout defaults.
                            if (jsonObject.getString("status").equals("1")) {
                                TaskRegisterInfoEntity Register = gson
                                        .fromJson(
                                                jsonObject.getString("data"),
                                                TaskRegisterInfoEntity.class);
                                String img=Register.getTask_img();
                                // type indexes the task group, category the entry within it
                                int pos1 = Integer.parseInt(Register.getType());
                                int pos2 = Integer.parseInt(Register.getCategory());
                                String taskType = "";
                                String taskCategory = "";
                                // If type is out of range, both labels stay empty and the type
                                // view shows just ":".
                                if (pos1 >= 0 && pos1 < tasktype.length && pos1 < group1.length) {
                                    taskType = tasktype[pos1];
                                      // The row is copied into data so the category bound is
                                      // checked against that row's own length; for example, row 2
                                      // has two entries, so category 2 leaves the category label
                                      // empty.
                                      data=new String[group1[pos1].length];
                                    for(int i=0;i<group1[pos1].length;i++){
                                        data[i]=group1[pos1][i];
                                    }
                                    if (pos2 >= 0 && pos2 < data.length) {
                                        taskCategory = data[pos2];
                                    }
                                }
                                // Keeps the first ten characters; a null or shorter value throws,
                                // is caught below, and none of the views set after this line are
                                // filled.
                                String startTime = Register.getStart_time().substring(0, 10);
                                String endTime = Register.getEnd_time().substring(0, 10);
                                ImageUtils.savelogo(img,imageLoader,iv_appIcon);
                                // For example, type 2 with category 1 shows "开户类:基金开户".
                                tv_taskType.setText(taskType+":"+taskCategory );
                                tv_taskName.setText(Register.getTask_name());
                                tv_price.setText(Register.getTask_money());
                                tv_time.setText(startTime + "----" + endTime);
                                tv_taskExplain.setText(Register.getTask_describe());
                            }
                        } catch (JSONException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only printed, and the screen keeps its layout defaults.
                System.out.println("-----------" + volleyError);
            }
        });
        queue.add(request);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_appIcon = (NetworkImageView) findViewById(R.id.iv_appIcon);
        tv_taskName = (TextView) findViewById(R.id.tv_taskName);
        tv_taskType = (TextView) findViewById(R.id.tv_taskType);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_taskExplain = (TextView) findViewById(R.id.tv_taskExplain);
        iv_rightAway = (ImageView) findViewById(R.id.iv_rightAway);
        iv_back.setOnClickListener(this);
        iv_rightAway.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same call, so the action button starts no other screen from here.
        switch (v.getId()) {
            case R.id.iv_back:
                MyApplication.getInstance().finishActivity(this);
                break;
            case R.id.iv_rightAway:
                MyApplication.getInstance().finishActivity(this);

                break;
        }
    }
}
