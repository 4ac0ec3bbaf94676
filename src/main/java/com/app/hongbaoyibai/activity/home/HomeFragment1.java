/*
 * Shows the home screen of the main activity. The view is inflated, an overview pager of two pages
 * is built, and the user's summary is requested from HOME_URL. When the decrypted reply has status
 * "1", its fields are stored and topInfo() rebuilds the pager so the new values appear. Clicks on
 * the task entries, the income link, the invite image and the QR icon all go to one onClick, which
 * opens the matching activity, calls back into MainActivity, or shows a QR code dialog whose image
 * URL came from the same reply.
 */
package com.app.hongbaoyibai.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.user.UserIncomeActivity;
import com.app.hongbaoyibai.adapter.HomePageAdapter;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in initView() and topInfo(), so a new clickable view
 * needs both a setOnClickListener call and a case in the switch.
 */
public class HomeFragment1 extends Fragment implements View.OnClickListener{
    Context context;
    private View myview;
    private LinearLayout ll_hightask,ll_everyday,ll_newhandtask,ll_register,ll_download;
    private RequestQueue queue;
    private TextView tv_today_Profit,tv_income,tv_ktxmoney,tv_acc_income;
    private TextView tv_apprentice_num,tv_today_add,tv_price;
    // 轮播
    private List<View> viewLayout;
    private ViewPager vp_toppager;
    Intent intent;
    //邀请码
    private TextView tv_invitecode;
    private ImageView iv_first_invitation,iv_yqcode;
    //首页顶部数据
    String invitation_code,balance,acc_income,today_Profit,apprentice_num,today_add,price,qr_code;
    //用于显示二维码
    private ImageView iv_qrcode_dialog,iv_cha;
    /**
     * Holds the most recently created QR dialog so the close icon's listener can dismiss it.
     */
    private AlertDialog dlg;
    private FragmentManager fragmentManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout_* attributes are not resolved
        // against a container.
        myview=inflater.inflate(R.layout.home_fragment1, null);
        context=myview.getContext();
        fragmentManager = getChildFragmentManager();
        queue =  UrlUtils.getRequestQueue(context);
        initView();
        // topInfo() runs before any data arrives, so the pages are first built with the summary
        // fields still null, then rebuilt from the getData() response.
        topInfo();//轮播顶部信息
        getData();//获取顶部信息
        return myview;
    }

    private void initView() {
        vp_toppager= (ViewPager) myview.findViewById(R.id.vp_toppager);
        ll_hightask= (LinearLayout) myview.findViewById(R.id.ll_hightask);
        ll_everyday= (LinearLayout) myview.findViewById(R.id.ll_everyday);
        ll_newhandtask= (LinearLayout) myview.findViewById(R.id.ll_newhandtask);
        ll_register= (LinearLayout) myview.findViewById(R.id.ll_register);
        tv_invitecode= (TextView) myview.findViewById(R.id.tv_invitecode);
        ll_download= (LinearLayout) myview.findViewById(R.id.ll_download);
        iv_first_invitation= (ImageView) myview.findViewById(R.id.iv_first_invitation);
        iv_yqcode= (ImageView) myview.findViewById(R.id.iv_yqcode);


        ll_hightask.setOnClickListener(this);
        ll_everyday.setOnClickListener(this);
        ll_newhandtask.setOnClickListener(this);
        iv_first_invitation.setOnClickListener(this);
        iv_yqcode.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        ll_download.setOnClickListener(this);
    }
    //轮播
    private void topInfo() {
        vp_toppager= (ViewPager) myview.findViewById(R.id.vp_toppager);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both pages are inflated fresh on every call, so the tv_* fields always point at the
        // newest pages and the older ones are dropped along with the old adapter.
        View pmoney=inflater.inflate(R.layout.home_page_money, null);
        View ptudi=inflater.inflate(R.layout.home_page_tudi, null);
        tv_today_Profit= (TextView) pmoney.findViewById(R.id.tv_today_Profit);
        tv_income= (TextView) pmoney.findViewById(R.id.tv_income);
        tv_ktxmoney= (TextView) pmoney.findViewById(R.id.tv_ktxmoney);
        tv_acc_income= (TextView) pmoney.findViewById(R.id.tv_acc_income);
        // tv_income lives on the money page and is re-registered on each rebuild, reaching the
        // UserIncomeActivity case in onClick.
        tv_income.setOnClickListener(this);
        tv_today_Profit.setText(today_Profit);
        tv_ktxmoney.setText(balance);
        tv_acc_income.setText(acc_income);

        tv_apprentice_num= (TextView) ptudi.findViewById(R.id.tv_apprentice_num);
        tv_today_add= (TextView) ptudi.findViewById(R.id.tv_today_add);
        tv_price= (TextView) ptudi.findViewById(R.id.tv_price);
        tv_apprentice_num.setText(apprentice_num);
        tv_today_add.setText(today_add);
        tv_price.setText(price);
        // Page order fixes pager positions: index 0 is the money page, index 1 the apprentice
        // page.
        viewLayout=new ArrayList<View>();
        viewLayout.add(pmoney);
        viewLayout.add(ptudi);


        vp_toppager.setAdapter(new HomePageAdapter(context,viewLayout));
        vp_toppager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each rebuild returns the pager to the money page, even if the user had swiped to the
        // apprentice page before the reply came back.
        vp_toppager.setCurrentItem(0);
    }
    //顶部选项卡信息
    private void getData(){
        System.out.println("-------url-----" + UrlUtils.HOME_URL + "?user_id="+ LoginUtils.getUserId(myview.getContext()));
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                UrlUtils.HOME_URL + "?user_id="+ LoginUtils.getUserId(myview.getContext()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body passes through AES.resultAes before parsing, and the result must be
                // a JSON object with "status" and, on success, "data".
                String result = AES.resultAes(response);
                try {
                    JSONObject object = new JSONObject(result);
                    System.out.println("------------"+ result);
                    // Any status other than "1" changes nothing and shows no message, so the pages
                    // keep their earlier values.
                    if(object.getString("status").equals("1")){
                        JSONObject object1 = object.getJSONObject("data");
                        // All eight keys are read with getString, which throws if one is missing;
                        // if the fifth key is absent, the first four fields are already set, but
                        // the invite code and pages are not refreshed.
                        invitation_code= object1.getString("invitation_code");
                        balance= object1.getString("balance");
                        acc_income= object1.getString("acc_income");
                        today_Profit= object1.getString("today_Profit");
                        apprentice_num= object1.getString("apprentice_num");
                        today_add= object1.getString("today_add");
                        price= object1.getString("price");
                        qr_code= object1.getString("qr_code");
                        tv_invitecode.setText(invitation_code);
                        // Rebuilding the pager is how the new values reach the screen, since the
                        // page views were filled only when they were inflated.
                        topInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a toast appears, and the fields and pages keep their
                // previous values.
                Toast.makeText(myview.getContext(), "网络无响应", Toast.LENGTH_SHORT).show();
                System.out.println("-----------" + error);
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_hightask:
                intent=new Intent(myview.getContext(),TaskHighTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_register://注册
                intent=new Intent(myview.getContext(),TaskRegisterActivity.class);
                // The two list entries differ only in the "type" extra, "1" here and "0" for
                // download, which the list screens read to choose what to show.
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.ll_download://下载
                intent=new Intent(myview.getContext(),TaskDownloadActivity.class);
                // TaskDownloadActivity sends this value as the "type" query parameter of its list
                // request.
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            case R.id.iv_yqcode:
                createQrcodeDialog();
                break;
            case R.id.ll_everyday://每日红包
                intent=new Intent(myview.getContext(),HomeEveryDayRedPaper.class);
                startActivity(intent);
                break;
            case R.id.tv_income://收益纪录
                intent=new Intent(myview.getContext(),UserIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_first_invitation://邀请好友
                ((MainActivity) getActivity()).onClickFragmenLisrener();
                break;
        }
    }
    /*  显示二维码弹窗
     *
     */
    private void createQrcodeDialog(){
        // Each tap makes a new dialog and overwrites dlg, so the close icon dismisses only the
        // dialog it was wired to.
        dlg  = new AlertDialog.Builder(myview.getContext()).create();
        dlg.show();
        Window window =  dlg.getWindow();
        // The custom layout is set on the window after show(), and both image views are then
        // looked up through that window.
        window.setContentView(R.layout.home_qrcode_dialog);//设置窗口布局
        iv_qrcode_dialog= (ImageView) window.findViewById(R.id.iv_qrcode_dialog);
        // qr_code stays null until a home reply has succeeded, and then no image request is made
        // at all; once set, the launcher icon is shown while loading and on error.
        if (qr_code != null) {
            new ImageLoader(queue, new BitmapCache()).get(qr_code, ImageLoader.getImageListener(iv_qrcode_dialog, R.drawable.ic_launcher, R.drawable.ic_launcher));
        }
        iv_cha= (ImageView) window.findViewById(R.id.iv_cha);
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


}
