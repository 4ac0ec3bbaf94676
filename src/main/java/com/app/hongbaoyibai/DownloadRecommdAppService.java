/*
 * Runs each download on its own thread so onStartCommand returns at once. The thread calls
 * download and then stopSelf(startId). Files go to the app's external files directory, or to
 * internal storage when that directory is unavailable. The service cannot be bound, and it is not
 * restarted after the system kills it.
 */
package com.app.hongbaoyibai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载推荐的 APP: 把 download_url 保存为 <package_name>.apk, 完成后自行停止
 */
public class DownloadRecommdAppService extends Service {

	public DownloadRecommdAppService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be used through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// With no intent there is nothing to download, so only this start request is stopped.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		String task_app_id = intent.getStringExtra("task_app_id");
		final String package_name = intent.getStringExtra("package_name");
		String unique_code = intent.getStringExtra("unique_code");
		final String download_url = intent.getStringExtra("download_url");
		Log.e("devlog", " msg:task_app_id:" + task_app_id + "  package_name:" + package_name
				+ "  unique_code:" + unique_code + "  download_url:" + download_url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(download_url, package_name);
				// stopSelf with a start id stops the service only if this is the latest start, so
				// a download that ends early does not end a later one still running.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String download_url, String package_name) {
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not available.
		if (dir == null) {
			dir = getFilesDir();
		}
		// A second download for the same package name overwrites the earlier file.
		File apk = new File(dir, package_name + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(download_url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			Log.e("devlog", "下载完成: " + apk.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
