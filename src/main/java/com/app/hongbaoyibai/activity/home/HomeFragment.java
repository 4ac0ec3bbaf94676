/*
 * Builds the home tab: a swipe-refreshable scroll view with a two-page header of earnings and
 * follower counts, an invite code with a QR-code popup, and a three-tab pager of app-list child
 * fragments. onCreateView fires the home-data GET, wires the views, builds the tab pager, and then
 * builds the header pages from the still-empty fields. When the decrypted reply arrives, the
 * fields are stored and the header pages are rebuilt so they show the values. While scrolling, the
 * tab strip moves between its in-page slot and a pinned container. Pull-to-refresh is allowed only
 * when the scroll view is at the top.
 */
package com.app.hongbaoyibai.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.AddTaskAPPListFragment;
import com.app.hongbaoyibai.AllAPPListFragment;
import com.app.hongbaoyibai.FragmentAdapter;
import com.app.hongbaoyibai.NewTaskAPPListFragment;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.user.UserIncomeActivity;
import com.app.hongbaoyibai.adapter.HomePageAdapter;
import com.app.hongbaoyibai.entity.HomeMoneyEntity;
import com.app.hongbaoyibai.entity.HomeTudiEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.view.TopFloatScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements TopFloatScrollView.OnScrollListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View myview;
    private Context context;
    private SwipeRefreshLayout swipe_container;
    private TextView tv_ad1, tv_ad2, tv_ad3, tv_income, tv_yqcode, tv_today_Profit, tv_ktxmoney, tv_acc_income, tv_apprentice_num, tv_today_add, tv_first_invitation, tv_price;
    private View v_view1, v_view2, v_view3;
    private ImageView iv_cha, iv_qrcode, iv_qrcode_dialog;
    private RelativeLayout rl_everydayhb;
    private LinearLayout ll_top, ll_item, ll_show, ll_tab;
    private TopFloatScrollView sv_topfloat;
    private int searchLayoutTop = 0;
    private ViewPager vp_pager, vp_tabviewpager;
    private List<View> viewLayout;
    private AlertDialog dlg;
    private RequestQueue queue;
    private FragmentManager fragmentManager;
    private Fragment allAppFragment, newTaskFragment, addTaskFragment;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    String invitation_code;//邀请码
    String balance;//余额
    String acc_income;//累计收益
    String today_Profit;//今日收益
    String apprentice_num;//已经徒子徒孙数
    String today_add;//今日新增徒子徒孙数
    String price;//价钱
    String qr_code;//二维码
    /**
     * Set in onAttach and used by the invite-friends click; it is null before the fragment is
     * attached.
     */
    MainActivity mainActivity;
    Intent intent;
    private HomeMoneyEntity moneyEntity;
    private HomeTudiEntity tudiEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first because getData reads its context to build the URL and show
        // toasts.
        myview = inflater.inflate(R.layout.home_fragment, null);
        context = myview.getContext();
        fragmentManager = getChildFragmentManager();
        queue = UrlUtils.getRequestQueue(context);
        // The request is queued before initView, but its callback runs later on the main thread,
        // by which time tv_yqcode and the other views are assigned.
        getData();
        initView();
        // Must follow initView, which assigns vp_tabviewpager and the tab labels that init uses.
        init();
        // The first build shows empty header texts because the fields are still null; getData's
        // callback calls this again once data arrives.
        topInfo();
        return myview;
    }

    /**
     * 控件
     */
    private void initView() {
        swipe_container = (SwipeRefreshLayout) myview.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        // Four colours cycle in the refresh spinner.
        swipe_container.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        rl_everydayhb = (RelativeLayout) myview.findViewById(R.id.rl_everydayhb);
        ll_show = (LinearLayout) myview.findViewById(R.id.ll_show);
        ll_tab = (LinearLayout) myview.findViewById(R.id.ll_tab);
        ll_item = (LinearLayout) myview.findViewById(R.id.ll_item);
        ll_top = (LinearLayout) myview.findViewById(R.id.ll_top);
        sv_topfloat = (TopFloatScrollView) myview.findViewById(R.id.sv_topfloat);

        sv_topfloat.setOnScrollListener(this);
        sv_topfloat.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Refresh is enabled only at scroll position 0, so a downward drag in the middle
                // of the content scrolls instead of triggering a refresh.
                if (sv_topfloat.getScrollY() == 0) {
                    swipe_container.setEnabled(true);
                } else {
                    swipe_container.setEnabled(false);
                }
            }
        });
        vp_tabviewpager = (ViewPager) myview.findViewById(R.id.vp_tabviewpager);
        tv_ad1 = (TextView) myview.findViewById(R.id.tv_ad1);
        tv_ad2 = (TextView) myview.findViewById(R.id.tv_ad2);
        tv_ad3 = (TextView) myview.findViewById(R.id.tv_ad3);
        tv_yqcode = (TextView) myview.findViewById(R.id.tv_yqcode);//邀请码
        iv_qrcode = (ImageView) myview.findViewById(R.id.iv_qrcode);//二维码
        tv_first_invitation = (TextView) myview.findViewById(R.id.tv_first_invitation);
        v_view1 = myview.findViewById(R.id.v_view1);
        v_view2 = myview.findViewById(R.id.v_view2);
        v_view3 = myview.findViewById(R.id.v_view3);
        tv_ad1.setOnClickListener(this);
        tv_ad2.setOnClickListener(this);
        tv_ad3.setOnClickListener(this);
        tv_first_invitation.setOnClickListener(this);
        rl_everydayhb.setOnClickListener(this);
        iv_qrcode.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The user id is passed as a query parameter on a GET, unlike the form POST used on the
        // red-packet screen.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlUtils.HOME_URL + "?user_id=" + LoginUtils.getUserId(myview.getContext()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String decrypted = AES.resultAes(response);
                try {
                    JSONObject obj = new JSONObject(decrypted);
                    // Any status other than "1" leaves the old field values in place and shows the
                    // server's msg as a toast.
                    if (obj.getString("status").equals("1")) {
                        JSONObject data = obj.getJSONObject("data");
                        invitation_code = data.getString("invitation_code");
                        balance = data.getString("balance");
                        acc_income = data.getString("acc_income");
                        today_Profit = data.getString("today_Profit");
                        apprentice_num = data.getString("apprentice_num");
                        today_add = data.getString("today_add");
                        price = data.getString("price");
                        qr_code = data.getString("qr_code");

                        tv_yqcode.setText(invitation_code);
                        // The header pages are re-inflated from the new fields rather than updated
                        // in place.
                        topInfo();
                    } else {
                        Toast.makeText(myview.getContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the screen keeps whatever it displayed
                // before.
                Toast.makeText(myview.getContext(), "网络无响应", Toast.LENGTH_SHORT).show();
                System.out.println("-----------" + error);
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onScroll(int scrollY) {
        // The threshold is read on each scroll callback, so a change in the header's height is
        // picked up on the next move.
        searchLayoutTop = ll_top.getBottom();
        if (scrollY >= searchLayoutTop) {
            // The parent checks make each move happen once per crossing; adding a view that
            // already has a parent would throw IllegalStateException. For example, with ll_top
            // ending at 600, scrollY 650 pins the strip and 500 puts it back.
            if (ll_item.getParent() != ll_show) {
                ll_tab.removeView(ll_item);
                ll_show.addView(ll_item);
            }
        } else {
            if (ll_item.getParent() != ll_tab) {
                ll_show.removeView(ll_item);
                ll_tab.addView(ll_item);
            }
        }
    }

    /**
     * 头部个人信息viewpager
     */
    private void topInfo() {
        // Each call inflates two fresh pages and sets a new adapter, replacing the old pages
        // entirely.
        vp_pager = (ViewPager) myview.findViewById(R.id.vp_pager);
        LayoutInflater inflater = LayoutInflater.from(context);

        View pmoney = inflater.inflate(R.layout.home_page_money, null);
        View ptudi = inflater.inflate(R.layout.home_page_tudi, null);

        tv_today_Profit = (TextView) pmoney.findViewById(R.id.tv_today_Profit);//今日收益
        tv_income = (TextView) pmoney.findViewById(R.id.tv_income);//收益纪录
        tv_ktxmoney = (TextView) pmoney.findViewById(R.id.tv_ktxmoney);//可提现金额
        tv_acc_income = (TextView) pmoney.findViewById(R.id.tv_acc_income);//累计收益
        tv_income.setOnClickListener(this);
        tv_today_Profit.setText(today_Profit);
        tv_ktxmoney.setText(balance);
        tv_acc_income.setText(acc_income);

        tv_apprentice_num = (TextView) ptudi.findViewById(R.id.tv_apprentice_num);//徒弟的总人数
        tv_today_add = (TextView) ptudi.findViewById(R.id.tv_today_add);//新增人数
        tv_price = (TextView) ptudi.findViewById(R.id.tv_price);//徒子徒孙赚到的钱
        tv_apprentice_num.setText(apprentice_num);
        tv_today_add.setText(today_add);
        tv_price.setText(price);

        // Page 0 is the money view and page 1 is the follower view, in that order.
        viewLayout = new ArrayList<View>();
        viewLayout.add(pmoney);
        viewLayout.add(ptudi);
        vp_pager.setAdapter(new HomePageAdapter(context, viewLayout));
        //viewpager页面改变事件
        vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Rebuilding always returns the header to the money page, even when the follower page was
        // visible during a refresh.
        vp_pager.setCurrentItem(0);
    }

    private void init() {
        allAppFragment = new AllAPPListFragment();
        newTaskFragment = new NewTaskAPPListFragment();
        addTaskFragment = new AddTaskAPPListFragment();
        // Clearing first keeps the list at exactly three fragments even if this runs again, for
        // example when the view is recreated.
        mFragmentList.clear();
        mFragmentList.add(allAppFragment);
        mFragmentList.add(newTaskFragment);
        mFragmentList.add(addTaskFragment);
        // Child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        vp_tabviewpager.setAdapter(mFragmentAdapter);
        vp_tabviewpager.setCurrentItem(0);
        vp_tabviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                Log.e("offset:", offset + "");
            }

            @Override
            public void onPageSelected(int position) {
                // Resetting clears every highlight first, so exactly one tab is marked. For
                // example, position 1 turns tv_ad2 red and shows v_view2.
                resetTextView();
                switch (position) {
                    case 0:
                        tv_ad1.setTextColor(getResources().getColor(R.color.main_red));
                        v_view1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_ad2.setTextColor(getResources().getColor(R.color.main_red));
                        v_view2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_ad3.setTextColor(getResources().getColor(R.color.main_red));
                        v_view3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // A limit of 4 exceeds the three pages, so every list fragment stays alive and none are
        // recreated when switching tabs.
        vp_tabviewpager.setOffscreenPageLimit(4);
    }

    private void resetTextView() {
        tv_ad1.setTextColor(getResources().getColor(R.color.main_black));
        tv_ad2.setTextColor(getResources().getColor(R.color.main_black));
        tv_ad3.setTextColor(getResources().getColor(R.color.main_black));
        v_view1.setVisibility(View.GONE);
        v_view2.setVisibility(View.GONE);
        v_view3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_everydayhb:
                // Opens the daily red-packet screen with the web page and prize dialog.
                startActivity(new Intent(myview.getContext(), HomeEveryDayRedPaper.class));
                break;
            case R.id.iv_qrcode://点击二维码出现弹出层
                createQrcodeDialog();
                break;
            case R.id.tv_first_invitation://邀请好友
                // Delegates to the hosting activity; this assumes onAttach has already stored it.
                mainActivity.onClickFragmenLisrener();
                break;
            case R.id.tv_ad1:
                vp_tabviewpager.setCurrentItem(0);
                break;
            case R.id.tv_ad2:
                vp_tabviewpager.setCurrentItem(1);
                break;
            case R.id.tv_ad3:
                // Tapping a tab label only moves the pager; the highlight change comes from
                // onPageSelected.
                vp_tabviewpager.setCurrentItem(2);
                break;
            case R.id.tv_income://收益纪录
                startActivity(new Intent(myview.getContext(), UserIncomeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 点击二维码出现弹出框
     */
    private void createQrcodeDialog() {
        // Each tap builds a new dialog and overwrites dlg, so the close button dismisses the one
        // it was created with.
        dlg = new AlertDialog.Builder(myview.getContext()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.home_qrcode_dialog);
        iv_qrcode_dialog = (ImageView) window.findViewById(R.id.iv_qrcode_dialog);//二维码
        // Before a successful home reply, qr_code is null and no image load is started.
        if (qr_code != null) {
            // A new loader and cache are made on every tap; ic_launcher is shown both while
            // loading and on error.
            new ImageLoader(queue, new BitmapCache()).get(qr_code, ImageLoader.getImageListener(iv_qrcode_dialog, R.drawable.ic_launcher, R.drawable.ic_launcher));
        }
        iv_cha = (ImageView) window.findViewById(R.id.iv_cha);
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity is not MainActivity.
        mainActivity = (MainActivity) getActivity();
        super.onAttach(activity);
    }

    /**
     * SwipRefreshLayout.OnRefreshListener接口
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The refetch starts after a fixed 2000 ms delay.
        swipe_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                // The spinner stops right after the request is queued, not when the reply arrives;
                // the data updates later through getData's callback.
                swipe_container.setRefreshing(false);
            }
        }, 2000);
    }
}
