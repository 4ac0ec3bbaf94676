/*
 * Shows a list of task appeals: each row gets a task name, content text, a status label with
 * matching colours and a task icon. getView inflates task_appeal_item only when the list offers no
 * recycled view, keeps the child views in a ViewHodle stored as the row's tag, and reuses them
 * after that. The icon loads through the NetworkImageView using one ImageLoader, which is built on
 * the request queue from UrlUtils and a BitmapCache. Each getView call also queues its own
 * ImageRequest for the same URL. A successful response is scaled and its bytes are stored in the
 * adapter-wide image field. A failed one puts the launcher drawable into the captured holder's
 * icon.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.UserTaskAppealListEntity;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.List;

public class UserMyAppealAdapter  extends BaseAdapter {
    /**
     * Used to look up colour resources while binding rows.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getItem read the list's current size and items.
     */
    List<UserTaskAppealListEntity> lists;
    private RequestQueue queue;
    /**
     * Holds the bytes of whichever ImageRequest response arrived last; all rows share this field.
     */
    byte[] image;
	private ImageLoader imageLoader;

    public UserMyAppealAdapter (Context context, List<UserTaskAppealListEntity> lists){
        Log.e("jack","msg结果list------------------");
        this.lists=lists;
        this.context=context;
        inflater=LayoutInflater.from(context);
        queue = UrlUtils.getRequestQueue(context);
	    // Each adapter instance builds its own ImageLoader and BitmapCache on the shared queue.
	    imageLoader=new ImageLoader(queue, new BitmapCache());

    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow the list order, not the entities.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("jack","msg结果list----------------111--");
        ViewHodle  hodle;
        // Views come from inflation only here; a recycled convertView already carries its holder
        // as its tag.
        if(convertView==null){
            hodle=new ViewHodle();
            Log.e("jack","msg结果list----------------222--");
            convertView=inflater.inflate(R.layout.task_appeal_item, null);
            hodle.tv_taskName=(TextView) convertView.findViewById(R.id.tv_taskName);
            hodle.iv_taskIcon=(NetworkImageView) convertView.findViewById(R.id.iv_taskIcon);
            hodle.tv_taskContent=(TextView) convertView.findViewById(R.id.tv_taskContent);
            hodle.tv_taskStuta=(TextView) convertView.findViewById(R.id.tv_taskStuta);
            hodle.tv_taskPrice=(TextView) convertView.findViewById(R.id.tv_taskPrice);
            hodle.view_line=convertView.findViewById(R.id.view_line);
            // Without this tag, the getTag cast in the else branch would return null for recycled
            // rows.
            convertView.setTag(hodle);
        }else{
            hodle=(ViewHodle) convertView.getTag();
        }
        Log.e("jack","msg结果list----------------333--"+lists.get(position).getTask_name());
        hodle.tv_taskName.setText(lists.get(position).getTask_name());
        Log.e("jack","msg结果list"+lists.get(position).getTask_name());
        hodle.tv_taskContent.setText(lists.get(position).getContent());
        // Status must not be null, since equals on null throws. "1" shows a pass in appeal_stuta
        // colour, "2" a fail in red, and any other value the layout's pending state.
        String stuta=lists.get(position).getIs_adopt();
        if(stuta.equals("1")){
            hodle.tv_taskStuta.setText("通过");
            hodle.tv_taskStuta.setTextColor(context.getResources().getColor(R.color.appeal_stuta));
            hodle.view_line.setBackgroundColor(context.getResources().getColor(R.color.appeal_stuta));
        }else if(stuta.equals("2")){
            hodle.tv_taskStuta.setText("不通过");
            hodle.tv_taskStuta.setTextColor(context.getResources().getColor(R.color.text_red));
            hodle.view_line.setBackgroundColor(context.getResources().getColor(R.color.text_red));
        }else{
            hodle.tv_taskStuta.setText("审核中");
            hodle.tv_taskStuta.setTextColor(context.getResources().getColor(R.color.task_text_db));
            hodle.view_line.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
        }
        
        String url = lists.get(position).getTask_img();
        // A null or empty URL drops the row's previous image and its pending load, and the
        // default and error images are not set for that row.
        if(url !=null&& !url.equals("")){
            hodle.iv_taskIcon.setDefaultImageResId(R.drawable.ic_launcher);
            hodle.iv_taskIcon.setErrorImageResId(R.drawable.ic_launcher);
            hodle.iv_taskIcon.setImageUrl(url, imageLoader);
        }else{
            hodle.iv_taskIcon.setImageUrl(null, imageLoader);
        }

        // The anonymous error listener needs a final reference to the holder this row was bound
        // with.
        final ViewHodle  hodle1 = hodle;
        // In Volley's ImageRequest, a max width and height of 0 mean no downscaling, and RGB_565
        // decodes with 2 bytes per pixel.
        ImageRequest imageRequest= new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        //矩形缩放
                        Bitmap bm = ImageUtils.centerSquareScaleBitmap(response,100);
                        // Scales the response to a 100-pixel centre square, then stores it as
                        // bytes.
                        image = ImageUtils.bmpToByteArray(bm);
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Writes to the holder captured at bind time, whatever row that view shows by
                // then.
                hodle1.iv_taskIcon.setImageResource(R.drawable.ic_launcher);
            }
        });
        // getView runs on every bind, including rebinds during scrolling, so each call adds
        // another request to the queue.
        queue.add(imageRequest);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view.
     */
    class ViewHodle{
        TextView tv_taskName;
        NetworkImageView iv_taskIcon;
        TextView tv_taskContent;
        TextView tv_taskStuta;
        TextView tv_taskPrice;
        View view_line;
    }
}
