// Small stand-in for xUtils 2 (com.lidroid.xutils): only the members this app calls.
// send() makes the real request with HttpURLConnection on a background thread and calls back on
// the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing and can't be cancelled, unlike xUtils, whose send returns an HttpHandler.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		handler.post(() -> callBack.onStart());
		new Thread(() -> request(method, url, params, callBack)).start();
	}

	private void request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		try {
			// The body as pieces (byte[] or File), written by the same loop for both encodings.
			List<Object> pieces = new ArrayList<Object>();
			String contentType = null;
			if (method == HttpRequest.HttpMethod.GET) {
				String query = encode(params.getParams());
				if (query.length() > 0) {
					url += (url.indexOf('?') < 0 ? "?" : "&") + query;
				}
			} else if (hasFile(params.getParams())) {
				String boundary = "----StandInBoundary" + System.currentTimeMillis();
				contentType = "multipart/form-data; boundary=" + boundary;
				for (Object[] param : params.getParams()) {
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"";
					if (param[1] instanceof File) {
						File file = (File) param[1];
						pieces.add(bytes(head + "; filename=\"" + file.getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
						pieces.add(file);
						pieces.add(bytes("\r\n"));
					} else {
						pieces.add(bytes(head + "\r\n\r\n" + (param[1] == null ? "" : param[1]) + "\r\n"));
					}
				}
				pieces.add(bytes("--" + boundary + "--\r\n"));
			} else {
				contentType = params.getContentType() != null ? params.getContentType()
						: "application/x-www-form-urlencoded; charset=UTF-8";
				pieces.add(bytes(encode(params.getParams())));
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			if (contentType != null) {
				long total = 0;
				for (Object piece : pieces) {
					total += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(total);
				OutputStream out = conn.getOutputStream();
				long current = 0;
				for (Object piece : pieces) {
					InputStream in = piece instanceof File ? new FileInputStream((File) piece)
							: new ByteArrayInputStream((byte[]) piece);
					current = copy(in, out, total, current, callBack);
				}
				out.close();
			}

			int code = conn.getResponseCode();
			String message = conn.getResponseMessage();
			InputStream in = code < 300 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				// No download progress here, unlike xUtils, which also calls onLoading with
				// isUploading false while reading the answer.
				copy(in, body, 0, 0, null);
			}
			conn.disconnect();
			final String result = new String(body.toByteArray(), StandardCharsets.UTF_8);
			if (code < 300) {
				handler.post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} else {
				final HttpException error = new HttpException(code + " " + message);
				handler.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		} catch (final Exception e) {
			handler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
		}
	}

	private static boolean hasFile(List<Object[]> params) {
		for (Object[] param : params) {
			if (param[1] instanceof File) {
				return true;
			}
		}
		return false;
	}

	// name=value&... in UTF-8, for a GET query and for a form body alike
	private static String encode(List<Object[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1].toString(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	// Copies and closes in; with a callBack, reports upload progress after each chunk.
	private long copy(InputStream in, OutputStream out, final long total, long current,
			final RequestCallBack<String> callBack) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			current += len;
			if (callBack != null) {
				final long done = current;
				handler.post(() -> callBack.onLoading(total, done, true));
			}
		}
		in.close();
		return current;
	}
}
