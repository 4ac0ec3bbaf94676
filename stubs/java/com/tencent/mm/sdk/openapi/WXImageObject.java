// Small stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	// The bytes are taken at once: the callers recycle the bitmap right after.
	public WXImageObject(Bitmap bmp) {
		imageData = Util.bmpToByteArray(bmp, false);
	}
}
