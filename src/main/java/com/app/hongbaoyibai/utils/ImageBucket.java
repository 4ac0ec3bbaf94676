/*
 * Holds a named group of image items and a count as public fields.
 */
package com.app.hongbaoyibai.utils;

import com.app.hongbaoyibai.entity.ImageItem;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
