/*
 * Shows one category's articles in a pull-to-refresh list, loading them a page at a time. The
 * category id comes from the "id" argument. getHomeList requests the current page for that id and
 * the logged-in user. Each reply with num > 0 appends its entries to lists, binds or refreshes the
 * adapter and advances page. Pulling down resets page, lists and adapter so the next reply starts
 * a new list. Pulling up fetches the next page. Tapping a row opens ShareArticleDetailsPage with
 * that article's links and title.
 */
package com.app.hongbaoyibai.activity.shareearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.ShareEarnItemAdapter;
import com.app.hongbaoyibai.entity.ShareListEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享赚钱子项布局
 */
public class ShareEarnItemFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
    private View myview;
    private ShareEarnItemAdapter adapter;
    private PullToRefreshListView lv_list;
    private ListView actualListView;
    private Gson gson;
    ShareListEntity data;
    private RequestQueue queue;
    /**
     * Category id from the fragment arguments, sent as the type query parameter.
     */
    private String type;
    /**
     * Next page to request, starting at 0; it advances only after a reply with num > 0, so two
     * such loads leave it at 2.
     */
    private int page = 0;
    private int num = 0;
    /**
     * Grows across pages; null from the start of a pull-down until the next good reply.
     */
    private List<ShareListEntity> lists;
    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        myview = inflater.inflate(R.layout.share_earnitem_fragment,container,false);
        queue = UrlUtils.getRequestQueue(myview.getContext());
        gson = UrlUtils.getGson();

        lv_list = (PullToRefreshListView) myview.findViewById(R.id.lv_list);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing lists and adapter makes the next good reply build a new list and set a
                // new adapter, which replaces the old rows.
                page = 0;
                lists = null;
                adapter = null;
                getHomeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page left by the last good load; after a failure or an empty reply
                // this is the same page again.
                getHomeList();
            }
        });
        lv_list.setOnItemClickListener(this);
        actualListView = lv_list.getRefreshableView();
        registerForContextMenu(actualListView);

        Bundle b = getArguments();
        // The fragment must be created with arguments holding "id"; otherwise getArguments()
        // returns null and this call throws.
        type = b.getString("id");
        Log.e("jack","id:"+type);
        getHomeList();
        return myview;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getHomeList() {
        // With type 5 and page 2 the query reads ?type=5&page=2&user_id= followed by the stored
        // user id.
        String Url = UrlUtils.SHARE_LIST_URL + "?type="+type+"&page="+page+"&user_id="+ LoginUtils.getUserId(myview.getContext());
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String msg)
            {
                // Stops the refresh indicator before parsing, so it ends even if the reply can't
                // be parsed.
                lv_list.onRefreshComplete();
                msg = AES.resultAes(msg);

                JSONObject object;
                try
                {
                    object = new JSONObject(msg);
                    String status = object.getString("status");
                    if(status.equals("1"))
                    {
                        // Only created when null, so later pages add to the same list object that
                        // the adapter holds.
                        if(lists == null)
                        {
                            lists = new ArrayList<ShareListEntity>();
                        }
                        num = object.getInt("num");
                        // When num is 0 or less nothing is added, page stays where it is, and a
                        // toast is shown instead.
                        if(num > 0)
                        {
                            JSONArray array = object.getJSONArray("data");
                            for(int i=0;i<array.length();i++)
                            {
                                ShareListEntity item = gson.fromJson(array.get(i).toString(),ShareListEntity.class);
                                lists.add(item);
                            }

                            // The adapter is null on the first load and after a pull-down;
                            // otherwise it wraps the same lists object, so a notify is enough.
                            if(adapter == null)
                            {
                                adapter = new ShareEarnItemAdapter(myview.getContext(),lists);
                                actualListView.setAdapter(adapter);
                            }
                            else {
                                adapter.notifyDataSetChanged();
                            }
                            page++;
                        }
                        else
                        {
                            num = 0;
                            StringUtils.showToast(myview.getContext(),"暂无数据",Toast.LENGTH_SHORT);
                        }
                    }
                    else
                    {
                        // For any status other than "1", the server's msg text is shown.
                        StringUtils.showToast(myview.getContext(), object.getString("msg"), Toast.LENGTH_SHORT);
                    }


                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // On a network error the refresh stops and page is unchanged, so the next pull
                // asks for the same page again.
                lv_list.onRefreshComplete();
                System.out.println("-----------" + volleyError);
            }
        });
        queue.add(request);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row as the list shows it (position counts its pull-down header row). lists is
        // reset when a pull-down starts, while the old rows stay on show until the answer comes.
        ShareListEntity item = (ShareListEntity) parent.getItemAtPosition(position);
        String url = item.getUrl();//跳转的链接
        String imgurl = item.getImg();
        String shareUrl = item.getShare_url();
        String title = item.getTitle();

        System.out.println("---------跳转的url-----"+url);

        // The application context only sets the intent's target; the activity is started through
        // the fragment's startActivity.
        context = this.getActivity().getApplicationContext();
        Intent intent = new Intent(context,ShareArticleDetailsPage.class);
        // Passes the row's link, image, share link and title under these keys to
        // ShareArticleDetailsPage.
        intent.putExtra("url",url);
        intent.putExtra("imgurl",imgurl);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("title",title);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {

    }
}
