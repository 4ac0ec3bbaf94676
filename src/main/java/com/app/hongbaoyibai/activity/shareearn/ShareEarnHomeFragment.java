/*
 * Shows article categories as tabs, each page a ShareEarnItemFragment, and on creation also opens
 * a dialog with a copy button. The order is: onCreateView binds the views, queues the category
 * request and opens the dialog. Once the reply arrives, its entries are parsed into lists and
 * their names into title and titleName, and only then is the pager adapter created. The adapter,
 * the tab titles and the drop-down grid all read titleName and lists by the same index, so entry i
 * of one matches entry i of the other. The drop-down swaps two header rows while it is open and
 * swaps them back when it closes.
 */
package com.app.hongbaoyibai.activity.shareearn;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.ShareEarnItemPopAdapter;
import com.app.hongbaoyibai.entity.ShareTitleEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享赚钱
 */
public class ShareEarnHomeFragment extends Fragment implements View.OnClickListener {
    private View myview;
    private RequestQueue queue;
    private ViewPager pager;
    private TabPageIndicator indicator;
    private FragmentPagerAdapter tadapter;
    private String[] tabStr = {"推荐", "社会", "情感", "母婴", "励志", "养生", "旅行", "美食", "星座", "百科", "历史", "猎奇", "职场", "互联网", "汽车", "校园"};
    private LinearLayout ll_ad,ll_lin1,ll_lin2;
    private ImageView iv_item_close,iv_pop_select1,iv_pop_select2;
    private PopupWindow popupWindow;
    private Gson gson = new Gson();
    /**
     * Categories in server order, null until the first reply with status "1"; getItem reads it by
     * page position.
     */
    private List<ShareTitleEntity> lists;
    private ShareTitleEntity entity;
    List<String> title = new ArrayList<String>();
    /**
     * Holds two names before any reply; a good reply replaces it as a whole, and getCount and the
     * popup grid both read it.
     */
    String[] titleName = {"推荐", "社会"};
    /**
     * Set to the index of the page the user selects.
     */
    private int type = 0;
    AlertDialog dialog;// 关注公众号弹窗
    TextView tv_wxh,tv_fz;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the XML root are not applied against a
        // container.
        myview = inflater.inflate(R.layout.share_earnhome_fragment, null);
        queue = UrlUtils.getRequestQueue(myview.getContext());
        // init must run before getTabTitle, because the reply callback uses indicator and pager.
        init();
        getTabTitle();
        publicNumberDialog();
        return myview;
    }

    /**
     * 关注公众号对话框
     */
    private void publicNumberDialog() {
        System.out.println("--关注公众号---");
        dialog = new AlertDialog.Builder(myview.getContext()).create();
        // setContentView is called after show(), and the findViewById calls below search that new
        // content, so tv_fz comes from public_number_dialog.
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(R.layout.public_number_dialog);

        tv_wxh = (TextView) dialog.findViewById(R.id.tv_wxh);
        tv_fz = (TextView) dialog.findViewById(R.id.tv_fz);
        // Clicks on tv_fz are handled in onClick, case R.id.tv_fz.
        tv_fz.setOnClickListener(this);
    }

    /**
     * 获取文章的分类标题
     */
    private void getTabTitle() {
        StringRequest request = new StringRequest(Request.Method.GET,
                UrlUtils.SHARE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String msg) {
                        // The reply goes through AES.resultAes before JSON parsing. If the result
                        // is not JSON, the JSONException is caught below and the tabs stay as they
                        // were.
                        msg = AES.resultAes(msg);
                        Log.e("jack", "msg" + msg);
                        JSONObject object;
                        try {
                            object = new JSONObject(msg);
                            String status = object.getString("status");
                            // Any other status leaves lists, titleName and the pager unchanged;
                            // only the log line below runs.
                            if (status.equals("1")) {
                                lists = new ArrayList<ShareTitleEntity>();
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    ShareTitleEntity item = gson.fromJson(array.get(i).toString(), ShareTitleEntity.class);
                                    lists.add(item);
                                }
                                // titleName is cleared first so that a reply with an empty data
                                // array gives zero tabs; with 3 entries it ends with 3 names.
                                titleName = new String[0];
                                title.clear();
                                // titleName ends as an array copy of title, so tab i's name
                                // matches lists.get(i).
                                for (int i = 0; i < lists.size(); i++) {
                                    String name = lists.get(i).getName();
                                    title.add(name);
                                    int size = title.size();
                                    titleName = title.toArray(new String[size]);
                                }
                                // The adapter is attached once titleName holds the new names, so
                                // the pager builds no page that lists lacks.
                                setTabPageIndicator();
                                // The indicator becomes visible only after category data has
                                // arrived.
                                indicator.setVisibility(View.VISIBLE);
                                indicator.notifyDataSetChanged();
                                // Each good reply builds a new adapter in setTabPageIndicator, and
                                // these calls refresh both views against it.
                                tadapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after every reply, including a status other than "1" and a parse
                        // failure.
                        System.out.println("--titleName---------" + titleName.length);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged; the tabs keep their current state.
                        System.out.println("-----------" + error);
                    }
                }) {
        };
        // The request runs asynchronously, so onCreateView returns before any tab exists.
        queue.add(request);

    }

    private void setTabPageIndicator() {
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        tadapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager.setAdapter(tadapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                type = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Binds the header views and routes clicks on the three image views to onClick; tv_fz is wired
     * separately in publicNumberDialog.
     */
    private void init() {
        iv_item_close = (ImageView) myview.findViewById(R.id.iv_item_close);
        iv_item_close.setOnClickListener(this);
        iv_pop_select1 = (ImageView) myview.findViewById(R.id.iv_pop_select1);
        iv_pop_select1.setOnClickListener(this);
        iv_pop_select2 = (ImageView) myview.findViewById(R.id.iv_pop_select2);
        iv_pop_select2.setOnClickListener(this);
        indicator = (TabPageIndicator) myview.findViewById(R.id.indicator);
        pager = (ViewPager) myview.findViewById(R.id.pager);
        ll_ad = (LinearLayout) myview.findViewById(R.id.ll_ad);
        ll_lin1 = (LinearLayout) myview.findViewById(R.id.ll_lin1);
        ll_lin2 = (LinearLayout) myview.findViewById(R.id.ll_lin2);
    }

    /**
     * Builds one ShareEarnItemFragment per category and takes its titles from titleName.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ShareEarnItemFragment fragment = new ShareEarnItemFragment();
            Bundle b = new Bundle();
            // The category id goes in under "id", which ShareEarnItemFragment.onCreateView reads
            // back as its type.
            b.putString("id", lists.get(position).getId());
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within titleName; with 16 names, position 3 gives
            // titleName[3].
            return titleName[position % titleName.length];
        }

        @Override
        public int getCount() {
            // The count follows titleName, not lists; after a good reply both have the same
            // length.
            return titleName.length;
        }
    }

    /**
     * Refreshes the adapter first and then the indicator, so the tabs redraw from the current
     * titleName.
     */
    private void setTab() {
        tadapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    private void setItem(int i) {
        indicator.setCurrentItem(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fz:
                Toast.makeText(myview.getContext(),"复制成功",Toast.LENGTH_SHORT).show();
                // Shows the toast and puts a fixed text on the clipboard.
                ClipboardManager cmb  = (ClipboardManager) myview.getContext().getSystemService(myview.getContext().CLIPBOARD_SERVICE);
                cmb.setText("demo_account");
                break;
            case R.id.iv_pop_select1:
                // Hides the first header row, shows the second and hangs the popup below it; the
                // dismiss listener reverses this.
                ll_lin1.setVisibility(View.GONE);
                ll_lin2.setVisibility(View.VISIBLE);
                showPopupWindow(ll_lin2);
                break;
            case R.id.iv_pop_select2:
                // Closing here also fires the dismiss listener, which restores the first header
                // row.
                popupWindow.dismiss();
                break;
            case R.id.iv_item_close:
                ll_ad.setVisibility(View.GONE);
                break;
        }
    }

    private void showPopupWindow(View view) {
        // The popup is rebuilt on every open, so the grid shows the current titleName.
        View contentView = LayoutInflater.from(myview.getContext()).inflate(R.layout.share_earnitem_pop, null);
        final GridView gv_pop = (GridView) contentView.findViewById(R.id.gv_pop);
        ShareEarnItemPopAdapter sadapter = new ShareEarnItemPopAdapter(myview.getContext(),titleName);
        gv_pop.setAdapter(sadapter);
        gv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int index, long arg3) {
                // Grid index i is tab i, because the grid and the tabs both come from titleName.
                indicator.setCurrentItem(index);
                popupWindow.dismiss();
            }
        });

        // Focusable and touchable outside, with the background set below, so a touch outside or
        // the back key dismisses it.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_lin1.setVisibility(View.VISIBLE);
                ll_lin2.setVisibility(View.GONE);
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Shown 10 pixels below the anchor row, with no horizontal offset.
        popupWindow.showAsDropDown(view, 0, 10);
    }

}
