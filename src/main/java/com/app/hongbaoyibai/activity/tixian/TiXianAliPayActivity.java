/*
 * Lets the user pick one of three fixed withdrawal amounts, enter a payout account and name, and
 * post them to the server with Volley. Each amount button sets num, calls setTextView to highlight
 * that button, and writes the figure into tv_paymoney. The withdraw button then sends
 * tv_paymoney's text, not num, as the amount. The reply goes through AES.resultAes, is parsed as
 * JSON, and its msg field is shown as a toast. Two links open MainActivity, one of them with the
 * extra yq set to 2.
 */
package com.app.hongbaoyibai.activity.tixian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   提现到支付宝
 */
public class TiXianAliPayActivity extends Activity implements View.OnClickListener{

    private EditText et_alipay_account;
    private EditText et_alipay_name;
    private ImageView iv_back;
    private TextView tv_onehundred;
    private TextView tv_twohundred;
    private TextView tv_thousand;
    private TextView tv_tixian;
    private TextView tv_paymoney;
    private TextView tv_SoftWare;
    private TextView tv_yqhy;
    private Intent intent;
    private RequestQueue  queue;
    MainActivity mainActivity;
    /**
     * Last picked amount, 0 until an amount button is pressed. setTextView branches on this value,
     * so each click handler sets it before that call.
     */
    int num=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tixian_alipay_activity);
        // Registering here is what lets the back handler close this screen through
        // MyApplication.finishActivity.
        MyApplication.getInstance().addActivity(this);
        mainActivity=new MainActivity();
        // Shared Volley queue from UrlUtils; tixian adds its request to it.
        queue= UrlUtils.getRequestQueue(this);
        initView();
    }

    private void initView() {

        tv_SoftWare= (TextView) findViewById(R.id.tv_SoftWare);
        tv_yqhy= (TextView) findViewById(R.id.tv_yqhy);
        et_alipay_account= (EditText) findViewById(R.id.et_alipay_account);
        et_alipay_name= (EditText) findViewById(R.id.et_alipay_name);
        tv_onehundred= (TextView) findViewById(R.id.tv_onehundred);
        tv_twohundred= (TextView) findViewById(R.id.tv_twohundred);
        tv_thousand= (TextView) findViewById(R.id.tv_thousand);
        tv_paymoney= (TextView) findViewById(R.id.tv_paymoney);
        tv_tixian= (TextView) findViewById(R.id.tv_tixian);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_onehundred.setOnClickListener(this);
        tv_twohundred.setOnClickListener(this);
        tv_thousand.setOnClickListener(this);
        tv_tixian.setOnClickListener(this);
        tv_SoftWare.setOnClickListener(this);
        tv_yqhy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                MyApplication.getInstance().finishActivity(this);
                break;
            case R.id.tv_onehundred:
                // num is assigned first because setTextView picks the button to highlight from num
                // alone.
                num=100;
                setTextView(tv_onehundred);
                tv_paymoney.setText("100");
                break;
            case R.id.tv_twohundred:
                num=200;
                setTextView(tv_twohundred);
                tv_paymoney.setText("200");
                break;
            case R.id.tv_thousand:
                num=1000;
                setTextView(tv_thousand);
                tv_paymoney.setText("1000");
                break;
            case R.id.tv_tixian:
                tixian();
                break;
            case R.id.tv_SoftWare:
                intent=new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_yqhy:
                intent=new Intent(this, MainActivity.class);
                // Same target as tv_SoftWare, but with yq set to 2 so MainActivity can tell the
                // two entries apart.
                intent.putExtra("yq","2");
                startActivity(intent);
                break;
        }
    }
    /**
     * Builds one POST to UrlUtils.ALIPAY_URL and queues it; each press of tv_tixian sends a new
     * request.
     */
    private void tixian() {
        Log.e("jack", "提现url" + UrlUtils.ALIPAY_URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtils.ALIPAY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The body is decrypted by AES.resultAes before parsing. A reply that is not JSON,
                // or has no msg key, ends in the catch and shows no toast.
                String result=AES.resultAes(s);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    String  msg=obj.getString("msg");
                    Toast.makeText(TiXianAliPayActivity.this,msg,Toast.LENGTH_SHORT).show();
                    Log.e("jack", "msg" + obj.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("-----------" + volleyError);
                // Every Volley failure, whether a timeout or an HTTP error, shows this same fixed
                // toast.
                Toast.makeText(TiXianAliPayActivity.this, "网络无响应", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map=new HashMap<>();
                Log.e("jack", "用户账号" + et_alipay_account.getText().toString());
                Log.e("jack", "提现人名" + et_alipay_name.getText().toString());
                Log.e("jack", "用户ID" + LoginUtils.getUserId(TiXianAliPayActivity.this));
                Log.e("jack", "提现金额" + tv_paymoney.getText().toString());
                map.put("user_id", LoginUtils.getUserId(TiXianAliPayActivity.this));
                map.put("withdrawals", tv_paymoney.getText().toString());
                map.put("alipay_username", et_alipay_name.getText().toString());
                map.put("alipay_account", et_alipay_account.getText().toString());
                return map;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Highlights the button that matches num and resets the other two to phonenum_bg with their
     * plain labels. Any num other than 100 or 200 falls to the else branch. For example, num 1000
     * gives tv_thousand tixian_click_bg and restores the labels 100元 and 200元.
     */
    private void setTextView(TextView tv) {
        if(num==100){
            // The highlighted button's own text is not rewritten; only the other two get their
            // labels reset.
            tv_onehundred.setBackgroundResource(R.drawable.tixian_click_bg);
            tv_twohundred.setText("200元");
            tv_thousand.setText("1000元");
            tv_twohundred.setBackgroundResource(R.drawable.phonenum_bg);
            tv_thousand.setBackgroundResource(R.drawable.phonenum_bg);

        }else if(num==200){
            tv_twohundred.setBackgroundResource(R.drawable.tixian_click_bg);
            tv_onehundred.setText("100元");
            tv_thousand.setText("1000元");
            tv_onehundred.setBackgroundResource(R.drawable.phonenum_bg);
            tv_thousand.setBackgroundResource(R.drawable.phonenum_bg);

        }
        else{
            tv_thousand.setBackgroundResource(R.drawable.tixian_click_bg);
            tv_onehundred.setText("100元");
            tv_twohundred.setText("200元");
            tv_onehundred.setBackgroundResource(R.drawable.phonenum_bg);
            tv_twohundred.setBackgroundResource(R.drawable.phonenum_bg);
        }
    }
}
