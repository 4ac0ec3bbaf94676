/*
 * Withdrawal hub fragment. Four rows open UserTiXianActivity and the phone-credit, QQ and Alipay
 * withdrawal screens. Two text links call methods on the host MainActivity, which onAttach stores
 * in mainActivity. getDisplay fetches the user's info by id, decrypts and parses it with the
 * shared Gson, and keeps the is_display value from it in a field.
 */
package com.app.hongbaoyibai.activity.tixian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.user.UserTiXianActivity;
import com.app.hongbaoyibai.entity.UserInfoEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXianHomeFragment extends Fragment implements View.OnClickListener {
    private View myview;
    private Intent intent;
    private TextView tv_SoftWare;
    private TextView tv_yqhy;
    private TextView tv_balance;
    private RelativeLayout rl_txjl;
    private RelativeLayout rl_chf;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_qq;
    private RequestQueue queue;
    private Gson gson;
    private UserInfoEntity user;
    private Context context;
    /**
     * Set in onAttach. The tv_SoftWare and tv_yqhy handlers call through it.
     */
    MainActivity mainActivity;
    /**
     * Null until getDisplay gets a reply whose status is 1; it then holds UserInfoEntity's
     * is_display string as received.
     */
    String is_display;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.tixian_fragment, container, false);
        // The queue and Gson are fetched before initView runs, and initView sets context, so both
        // are ready before any click or request.
        queue = UrlUtils.getRequestQueue(myview.getContext());
        gson = UrlUtils.getGson();
        initView();
        return myview;
    }
    /**
     * Issues a GET to USERINFO_URL with the user id appended directly. It relies on context, which
     * initView sets.
     */
    private void getDisplay() {


        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlUtils.USERINFO_URL+ LoginUtils.getUserId(context), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String result=AES.resultAes(s);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    Log.e("jack", "msg" + obj.toString());
                    String status = obj.getString("status");
                    // Only a status of "1" counts as success. In that case the data field is
                    // mapped into UserInfoEntity and is_display is copied out of it.
                    if(status.equals("1")) {
                        user =  gson.fromJson(obj.getString("data"),UserInfoEntity.class);
                        is_display=user.getIs_display();
                        Log.e("jack", "is_display" + is_display);

                    }else {
                        // Any other status shows the server's msg as a short toast.
                        StringUtils.showToast(context,obj.getString("msg"),Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only printed; the user sees nothing.
                System.out.println("-----------" + volleyError);
            }
        })
        ;
        queue.add(stringRequest);
    }
    private void initView() {
        // Assigned first because the click handlers and getDisplay build intents and requests from
        // this context.
        context = myview.getContext();
        rl_txjl = (RelativeLayout) myview.findViewById(R.id.rl_txjl);
        rl_txjl.setOnClickListener(this);
        rl_chf = (RelativeLayout) myview.findViewById(R.id.rl_chf);
        rl_chf.setOnClickListener(this);
        rl_alipay = (RelativeLayout) myview.findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_qq = (RelativeLayout) myview.findViewById(R.id.rl_qq);
        rl_qq.setOnClickListener(this);
        tv_SoftWare = (TextView) myview.findViewById(R.id.tv_SoftWare);
        tv_SoftWare.setOnClickListener(this);
        tv_yqhy=(TextView)myview.findViewById(R.id.tv_yqhy);
        tv_yqhy.setOnClickListener(this);
        tv_balance = (TextView) myview.findViewById(R.id.tv_balance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_SoftWare:
                mainActivity.onClickSoftWareFragmenLisrener();
                break;
            case R.id.tv_yqhy:
                mainActivity.onClickYaoqingFragmenLisrener();
                break;
            case R.id.rl_txjl:
                intent = new Intent(context, UserTiXianActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_chf:
               intent = new Intent(context, TiXianPhonePayActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_qq:
                intent = new Intent(context, TiXianQActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_alipay:
                intent=new Intent(context, TiXianAliPayActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts the host to MainActivity. A host of any other type throws ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        super.onAttach(activity);
    }
}
