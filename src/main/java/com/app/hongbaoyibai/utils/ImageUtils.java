/*
 * Image helpers that encode a bitmap to PNG bytes, bind a network URL to a Volley NetworkImageView
 * with the launcher icon as placeholder, and scale and then center-crop a bitmap to a square.
 */
package com.app.hongbaoyibai.utils;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.hongbaoyibai.R;

import java.io.ByteArrayOutputStream;

/**
 * 为了加载网络图片提供的工具类
 */
public class ImageUtils {
    /**
     * PNG is lossless, so compress ignores the quality value 100, and the whole encoded image is
     * held in memory as one array.
     */
    public static byte[] bmpToByteArray(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();

    }

    /**
     * 图片地址不为空时显示网络图片
     *
     * @param img
     * @param imageLoader
     * @param iv_appIcon
     */
    public static void savelogo(String img, ImageLoader imageLoader, NetworkImageView iv_appIcon) {
        // A null or empty URL leaves the view untouched, so it keeps whatever it showed before.
        if (img != null && !img.equals("")) {
            iv_appIcon.setDefaultImageResId(R.drawable.ic_launcher);
            iv_appIcon.setErrorImageResId(R.drawable.ic_launcher);
            iv_appIcon.setImageUrl(img, imageLoader);
        }
    }

    /**
     * 将任意分辨率的图片缩放到指定边长, 并裁剪为正方形
     *
     * @param bitmap   待缩放的图片
     * @param edgeSize 目标边长
     * @return 缩放后的图片, 失败返回null
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeSize) {
        // Invalid input returns null rather than throwing.
        if (null == bitmap || edgeSize <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        // Only bitmaps larger than edgeSize on both sides are resized. If either side is at or
        // below edgeSize, the input itself is returned, neither square nor a copy.
        if (widthOrg > edgeSize && heightOrg > edgeSize) {
            //压缩到一个最小长度是edgeSize的bitmap
            int longerEdge = edgeSize * Math.max(widthOrg, heightOrg);
            // The longer side is scaled in proportion so the shorter side becomes edgeSize.
            // Multiplying before dividing keeps integer precision: 400x200 at edge 100 gives
            // 100*400/200 = 200, so the bitmap is scaled to 200x100.
            int shorterEdge = Math.min(widthOrg, heightOrg);
            int scaledLongerEdge = (longerEdge / shorterEdge);
            int scaledWidth = widthOrg > heightOrg ? scaledLongerEdge : edgeSize;
            int scaledHeight = widthOrg > heightOrg ? edgeSize : scaledLongerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                // A scaling failure returns null rather than throwing.
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeSize) / 2;
            // The crop origin centers the square. For 200x100 at edge 100, x is (200-100)/2 = 50
            // and y is 0.
            int yTopLeft = (scaledHeight - edgeSize) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeSize, edgeSize);
                // The intermediate scaled bitmap is recycled only when the crop produced a
                // different object. The caller's input bitmap is not recycled here.
                if (result != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

}
