/*
 * Single lazily created instance that builds popup windows which take focus and close when touched
 * outside. The Context passed on the first getInstanceOFPup call is kept and used for every later
 * popup, and contexts passed later are ignored.
 */
package com.app.hongbaoyibai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class MPopupwindowUtils {


    private static MPopupwindowUtils mPopupwindowUtils = null;
    private Context mContext;

    private MPopupwindowUtils(Context mContext) {
        this.mContext = mContext;
    }

    public static MPopupwindowUtils getInstanceOFPup(Context mContext) {
        if (mPopupwindowUtils == null) {
            synchronized (MPopupwindowUtils.class) {
                if (mPopupwindowUtils != null) {
                    return mPopupwindowUtils;
                }
                // Only the first caller's context is stored.
                mPopupwindowUtils = new MPopupwindowUtils(mContext);
                return mPopupwindowUtils;
            }
        }

        return mPopupwindowUtils;
    }

    public PopupWindow ConfigPup(View mView, int mWidth, int mHeight) {

        PopupWindow mPopupWindow = new PopupWindow(mView, mWidth, mHeight, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable with no image is set so that outside touches dismiss the popup.
        // The width and height are passed straight to the PopupWindow.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                (Bitmap) null));
        return mPopupWindow;

    }

}
