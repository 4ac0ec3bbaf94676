// Small stand-in for xUtils 2 (com.lidroid.xutils): only the members this app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	// In the order added: { name, String or File }
	private final List<Object[]> params = new ArrayList<Object[]>();
	private String contentType;

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
	}

	/** Used for the request only when no File was added (a File makes it multipart/form-data). */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** Read by the stand-in HttpUtils. */
	public List<Object[]> getParams() {
		return params;
	}

	/** Read by the stand-in HttpUtils; null when not set. */
	public String getContentType() {
		return contentType;
	}
}
