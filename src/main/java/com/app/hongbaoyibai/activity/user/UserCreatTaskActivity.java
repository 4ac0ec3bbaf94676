/*
 * Collects a task-creation form and posts it as a multipart request to UrlUtils.MY_CREATE_TASK.
 * Two popups choose a download type (pos1), which in turn builds the category list (pos2). Picker
 * results in onActivityResult store a task image, a text image and an APK file as paths in shared
 * fields that create later attaches. A text watcher keeps a total of unit money times copies plus
 * a 2% commission. create first joins the extra task names into buffer, then validates, sends, and
 * decrypts the reply with AES before reading its JSON status.
 */
package com.app.hongbaoyibai.activity.user;

import com.app.hongbaoyibai.utils.UrlUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.adapter.CreateTaskTypeAdapter;
import com.app.hongbaoyibai.entity.AppendTaskEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MPopupwindowUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainActivity's user-fragment listener only through the empty fragment() callback at
 * the end of the class.
 */
public class UserCreatTaskActivity extends Activity
		implements View.OnClickListener, MainActivity.onClickUserFragmenLisrener {
	private RelativeLayout rl_xztype, rl_tasktype;
	private EditText et_taskname, et_money, et_fennum, et_everydayfen,
			et_taskExplain, et_lianjie, et_taskAppName, et_ioslianjie;
	private TextView tv_start, tv_end;
	private TextView tv_downloadtype, tv_task_lei, tv_tatalmoney;
	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;
	CreateTaskTypeAdapter adapter, adapter1;
	private ListView lv_task_type;
	Calendar calendar;
	private ImageView iv_upload_img, iv_img, iv_qrcreate, iv_text,
			iv_add_task, iv_upload_android;
	/**
	 * Today's date captured in onCreate; both date pickers always open on these values rather than
	 * on a previously chosen date.
	 */
	private int year, monthOfYear, dayOfMonth;
	private DatePickerDialog dialog;
	/**
	 * Dates as "year-month-day" with a 1-based, unpadded month; both default to today and are sent
	 * as start_time and end_time.
	 */
	String startText, endText;
	private ImageView iv_Textimg;
	/**
	 * Last total computed by the money watcher, for display only; create sends the raw unit money
	 * and copy count instead.
	 */
	int totalMoney;
	private TextView tv_android_apk;
	private ImageView iv_back;
	private LinearLayout ll_addview, ll_view1;
	/**
	 * Category names for the chosen download type, copied from the matching group1 row; taskPop
	 * reads names from it by position.
	 */
	String[] data;
	String money;
	String fenNum;
	String currentTime;
	/**
	 * Comma-joined extra task names, rebuilt by gainAddName at the start of every create call and
	 * sent as the "task" parameter.
	 */
	StringBuffer buffer;
	AppendTaskEntity taskEntity;
	ArrayList<AppendTaskEntity> appTasklist;
	View childView;
	int childpos;
	String taskData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_createtask_activity);
		// 将布局转换成View对象
		mInflater = LayoutInflater.from(this);
		mPopupWindow = MPopupwindowUtils.getInstanceOFPup(this).ConfigPup(
				rl_xztype, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Lists the five tasktype entries; the chosen index becomes pos1.
		adapter = new CreateTaskTypeAdapter(UserCreatTaskActivity.this, tasktype);
		calendar = Calendar.getInstance();
		appTasklist = new ArrayList<>();
		taskEntity = new AppendTaskEntity();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Month comes from Calendar.MONTH, which is 0-based, hence the +1; month index 2 and day 5
		// give "-3-5" with no zero padding.
		currentTime = new StringBuilder().append(year).append("-")
				.append((monthOfYear + 1)).append("-").append(dayOfMonth)
				.toString();
		// Must run after the date fields are set, because initView formats today's date from year,
		// calendar and dayOfMonth.
		initView();

	}

	private void initView() {
		rl_xztype = (RelativeLayout) findViewById(R.id.rl_xztype);
		rl_tasktype = (RelativeLayout) findViewById(R.id.rl_tasktype);
		et_taskname = (EditText) findViewById(R.id.et_taskname);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_downloadtype = (TextView) findViewById(R.id.tv_downloadtype);
		tv_task_lei = (TextView) findViewById(R.id.tv_task_lei);
		et_money = (EditText) findViewById(R.id.et_money);
		et_fennum = (EditText) findViewById(R.id.et_fennum);
		tv_tatalmoney = (TextView) findViewById(R.id.tv_tatalmoney);
		et_everydayfen = (EditText) findViewById(R.id.et_everydayfen);
		iv_upload_img = (ImageView) findViewById(R.id.iv_upload_img);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_text = (ImageView) findViewById(R.id.iv_text);
		et_taskExplain = (EditText) findViewById(R.id.et_taskExplain);
		et_lianjie = (EditText) findViewById(R.id.et_lianjie);
		iv_add_task = (ImageView) findViewById(R.id.iv_add_task);
		ll_addview = (LinearLayout) findViewById(R.id.ll_addview);

		iv_qrcreate = (ImageView) findViewById(R.id.iv_qrcreate);// 提交

		iv_upload_android = (ImageView) findViewById(R.id.iv_upload_android);// 安卓

		tv_android_apk = (TextView) findViewById(R.id.tv_android_apk);// 安卓
		et_taskAppName = (EditText) findViewById(R.id.et_taskAppName);
		et_ioslianjie = (EditText) findViewById(R.id.et_ioslianjie);

		ll_view1 = (LinearLayout) findViewById(R.id.ll_view1);
		iv_Textimg = (ImageView) findViewById(R.id.iv_Textimg);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		rl_xztype.setOnClickListener(this);
		rl_tasktype.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		iv_upload_img.setOnClickListener(this);
		iv_text.setOnClickListener(this);
		iv_add_task.setOnClickListener(this);

		iv_qrcreate.setOnClickListener(this);

		iv_upload_android.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// Same format as currentTime; it fills both date labels and seeds startText and endText,
		// so a task can be submitted without opening a picker.
		String currentTime1 = new StringBuilder().append(year).append("-")
				.append((calendar.get(Calendar.MONTH) + 1)).append("-")
				.append(dayOfMonth).toString();
		tv_start.setText(currentTime1);
		tv_end.setText(currentTime1);
		startText = endText = currentTime1;

		// Shared by both numeric fields, so editing either one recomputes the total from the
		// current text of both.
		TextWatcher moneyWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				money = et_money.getText().toString();
				fenNum = et_fennum.getText().toString();
				// Commission is 2% of unit money times copies, truncated to an int by the cast.
				Double commissionRate = 0.02;
				if (!TextUtils.isEmpty(money) && !TextUtils.isEmpty(fenNum)) {
					// Money 10 and 5 copies: 50 × 0.02 = 1.0, so commission 1 and total 51; money
					// 3 and 10 copies: 0.6 truncates to 0, so the total stays 30.
					int commission = (int) (Integer.parseInt(money)
							* Integer.parseInt(fenNum) * commissionRate);
					totalMoney = Integer.parseInt(money)
							* Integer.parseInt(fenNum) + commission;
					tv_tatalmoney.setText(totalMoney + "");
				} else {
					Toast.makeText(UserCreatTaskActivity.this, "请填写份数", Toast.LENGTH_SHORT)
							.show();
					tv_tatalmoney.setText("0");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable efld) {

			}

		};
		et_fennum.addTextChangedListener(moneyWatcher);
		et_money.addTextChangedListener(moneyWatcher);

	}

	/**
	 * Sends each clickable view to its handler; every listener is registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回键
			MyApplication.getInstance().finishActivity(this);
			break;

		case R.id.rl_xztype: // 下载类型
			downloadPop();
			break;

		case R.id.rl_tasktype: // 任务类型
			taskPop();
			break;
		case R.id.tv_start: // 任务开始时间
			dataDialog();
			break;
		case R.id.tv_end: // 任务结束时间
			dataDialog1();
			break;
		case R.id.iv_upload_img: // 上传图片
			uploadImgDialog();
			break;
		case R.id.iv_text: // 上传文本图片
			uploadTextDialog();
			break;
		case R.id.iv_upload_android: // 上传apk
			appFileSupervisor();
			break;
		case R.id.iv_add_task:// 添加任务
			addTask();
			break;
		case R.id.iv_qrcreate:
			create();
			break;

		default:
			break;
		}

	}

	// 选择apk
	private void appFileSupervisor() {
		// Accepts any MIME type from an openable source; the result arrives in onActivityResult
		// under request code 4.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 4);
	}

	/**
	 * Validation runs in a fixed order and stops at the first missing value with a toast, so no
	 * request is sent until every required field is present.
	 */
	private void create() {
		Log.e("devlog", "上传参数:apk路径:" + apkPath);
		Log.e("devlog", "上传参数:apk图片路径:" + pathname);
		gainAddName();
		tv_start.setText(startText);
		String taskName = et_taskname.getText().toString();
		String everyDayCopies = et_everydayfen.getText().toString();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// pos1 and pos2 start at -1 and return to -1 when no choice is active; choosing a new
		// download type resets pos2.
		if (pos1 == -1) {
			StringUtils.showToast(this, "请选择下载类型", Toast.LENGTH_SHORT);
		} else if (pos2 == -1) {
			StringUtils.showToast(this, "请选择任务类别", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_taskname.getText())) {
			StringUtils.showToast(this, "请输入任务名称", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_money.getText())) {
			StringUtils.showToast(this, "请输入任务的金额", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_fennum.getText())) {
			StringUtils.showToast(this, "请输入任务的份数", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_everydayfen.getText())) {
			StringUtils.showToast(this, "请输入每日完成的份数", Toast.LENGTH_SHORT);
		} else if (pathname == null || pathname.isEmpty()) {
			StringUtils.showToast(this, "请上传照片", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_lianjie.getText())) {
			StringUtils.showToast(this, "请输入下载链接", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(et_taskExplain.getText())) {
			StringUtils.showToast(this, "请输入任务详情", Toast.LENGTH_SHORT);
		} else {
			Log.e("devlog", "上传参数:type:" + pos1 + "userid:" + LoginUtils.getUserId(this)
					+ "category:" + pos2);
			Log.e("devlog", "上传参数:task_name:" + taskName + "start_time:" + startText
					+ "end_time:" + endText);
			Log.e("devlog", "上传参数:task_money:" + money + "task_number:"
					+ et_fennum.getText().toString() + "everyday_number:"
					+ everyDayCopies);
			Log.e("devlog", "上传参数:link_address:" + et_lianjie.getText().toString());
			// type and category are sent as list positions: pos1 indexes tasktype, and pos2
			// indexes the group1 row for that type.
			params.addBodyParameter("type", pos1 + "");
			params.addBodyParameter("userid", LoginUtils.getUserId(this));
			params.addBodyParameter("category", pos2 + "");
			params.addBodyParameter("task_name", taskName);
			params.addBodyParameter("start_time", startText);
			params.addBodyParameter("end_time", endText);
			params.addBodyParameter("task_money", money);
			params.addBodyParameter("task_number", et_fennum.getText()
					.toString());
			params.addBodyParameter("everyday_number", everyDayCopies);
			params.addBodyParameter("task_describe", et_taskExplain.getText()
					.toString());
			// Already non-null at this point because of the validation above; pathnameText and
			// apkPath stay null until their pickers succeed, and a null one is simply left out.
			if (pathname != null) {
				params.addBodyParameter("task_img", new File(pathname));
			}
			if (pathnameText != null) {
				params.addBodyParameter("task_file", new File(pathnameText));
			}

			params.addBodyParameter("link_address", et_lianjie.getText()
					.toString());
			params.addBodyParameter("app_name", et_taskAppName.getText()
					.toString());
			if (apkPath != null) {
				params.addBodyParameter("apk", new File(apkPath));
			}
			params.addBodyParameter("ios_link", et_ioslianjie.getText()
					.toString());
			// Empty string when no extra names were added or all of them are blank.
			params.addBodyParameter("task", buffer.toString());

			// Callbacks from this xUtils request are delivered on the main thread, which is why
			// the handlers show toasts directly.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					UrlUtils.MY_CREATE_TASK, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// The response body is AES-encrypted; it is decrypted before parsing,
							// and a JSONException falls through to the failure toast.
							String result = AES.resultAes(responseInfo.result
									.toString());
							Log.e("devlog", "msg是否成功" + result);
							JSONObject mJson;
							try {
								mJson = new JSONObject(result);
								Log.e("devlog", "msg----" + mJson);
								// Success requires status to be the string "1"; a numeric 1 parses
								// as an Integer, fails equals, and takes the error branch showing
								// the server's msg.
								if (mJson.get("status").equals("1")) {
									Toast.makeText(UserCreatTaskActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(UserCreatTaskActivity.this,
											mJson.optString("msg", "添加失败"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								Toast.makeText(UserCreatTaskActivity.this, "添加失败", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(UserCreatTaskActivity.this, "添加失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Upload progress as a fraction: 512 of 2048 bytes gives 0.25,
							// formatted as "25%" by the locale's percent format.
							double num = (double) current / total;
							NumberFormat nf = NumberFormat.getPercentInstance(); // 创建一个百分数格式format
							String percent = nf.format(num);
							Log.e("devlog", "msg----" + percent);
						}

					});

		}
	}

	// 获取添加的任务名称，以逗号分隔
	private void gainAddName() {
		// A fresh buffer each call keeps repeated submits from appending names twice; names "a",
		// "", "b" give "a,b" once the trailing comma is removed.
		buffer = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (MyEditView view : list) {
				if (!isEmptyOrNull(view.et_addTaskName.getText().toString())) {
					buffer.append(view.et_addTaskName.getText().toString());
					buffer.append(",");
				}
			}
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
		}
		System.out.println("buffer-------" + buffer.toString());
	}

	/**
	 * True only for null or a zero-length string; whitespace-only names still count as entered.
	 */
	public boolean isEmptyOrNull(String str) {
		return (str == null || "".equals(str));
	}

	/**
	 * Every added name row, in the same order as they appear in ll_addview.
	 */
	private List<MyEditView> list = new ArrayList<MyEditView>();

	// 添加任务
	private void addTask() {
		// The new row's index is the list size before adding, so rows get 0, 1, 2, …
		int count = list.size();
		MyEditView view = new MyEditView(this, null, count);
		list.add(view);
		ll_addview.addView(view);
	}

	// 自定义的任务名称输入项
	class MyEditView extends LinearLayout {
		/**
		 * One row inflated from user_addview; gainAddName reads its EditText directly.
		 */
		private EditText et_addTaskName;
		private MyEditView mMyEditView;
		private int pisition;

		public MyEditView(Context context) {
			super(context);
		}

		/**
		 * Passing true to inflate attaches the layout to this LinearLayout, so the row itself is
		 * what gets added to ll_addview.
		 */
		public MyEditView(Context context, AttributeSet attrs, int pos) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.user_addview, this,
					true);
			et_addTaskName = (EditText) findViewById(R.id.et_addTaskName);
			this.pisition = pos;
			mMyEditView = this;
		}
	}

	/**
	 * Results shared between onActivityResult and create: pathname is the saved task image,
	 * pathnameText the saved text image, and apkPath the chosen APK file.
	 */
	File outFile = null;
	String picturePath = null;
	boolean isfirst = true;
	int number = 0;
	String pathname = null;
	String pathnameText = null;
	String apkPath = null;

	private void uploadTextDialog() {
		// Image-only picker for the text image; its result is handled under request code 3.
		final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, 3);
	}

	/**
	 * Offers camera (request 1) or gallery (request 2); both end up setting pathname in
	 * onActivityResult.
	 */
	private void uploadImgDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] strs = { "拍照上传", "相册选取", "取消" };

		builder.setItems(strs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 拍照上传
					Intent camera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(camera, 1);
					break;
				case 1: // 调用android的相册
					Intent picture = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picture, 2);
					break;
				case 2:
					Toast.makeText(UserCreatTaskActivity.this, "关闭对话框", 10)
							.show();
					break;

				}

			}
		});
		// Non-cancelable, so the dialog closes only when one of the three items is chosen.
		builder.setCancelable(false);
		builder.create().show();

	}

	// 返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 初始化文件保存路径
		File outDir = null;
		// Saved images go to the public Pictures folder when external storage is mounted,
		// otherwise to the app's files directory; the folder is created if missing.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否挂载（判断手机上是否安装有SD卡）
			outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		} else if (UserCreatTaskActivity.this != null) {
			outDir = UserCreatTaskActivity.this.getFilesDir();
		}
		if (!outDir.exists()) {
			outDir.mkdirs();

		}
		// 调用相机返回
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap;

			if (data != null) {
				// The camera's "data" extra holds only a small preview bitmap, and that preview is
				// what gets saved and uploaded.
				bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap != null) {
					showImageDialog(bitmap, "1", "陕A12345");
				} else {
					Toast.makeText(UserCreatTaskActivity.this, "图片获取失败，请重新选择",
							10).show();
					return;
				}
				FileOutputStream fos;
				try {
					// Files are named by the current time in milliseconds, so each capture gets a
					// new file rather than overwriting the last.
					outFile = new File(outDir, System.currentTimeMillis()
							+ ".jpg");
					fos = new FileOutputStream(outFile);

					// JPEG at quality 100; pathname is set only when compress reports success, so
					// a failed save leaves the earlier image in place.
					boolean flag = bitmap.compress(
							Bitmap.CompressFormat.JPEG, 100, fos);
					Log.i("1", "flag=" + flag);
					if (flag) {
						Toast.makeText(UserCreatTaskActivity.this,
								"图片已保存至:" + outFile.getAbsolutePath(), 10).show();
						// 获取图片保存路径
						pathname = outFile.getAbsolutePath();
						BitmapFactory.decodeFile(pathname);
						iv_img.setVisibility(View.VISIBLE);
						iv_img.setImageBitmap(bitmap);
					} else {
						Toast.makeText(UserCreatTaskActivity.this, "图片保存失败!",
								10).show();
					}
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		} else if (requestCode == 2) {

			// Unlike the camera branch, the result code is checked here together with data, so a
			// cancelled pick changes nothing.
			if (data != null && resultCode == Activity.RESULT_OK) {
				try {
					// Resolves the picked URI to a file path through the MediaStore DATA column of
					// its first row.
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					picturePath = c.getString(columnIndex);
					Log.e("devlog", "图片路径" + picturePath);

					c.close();

					// Sample size 1 decodes at full resolution; decodeFile returns null when the
					// file can't be decoded, which ends handling here with a toast.
					Bitmap bitmap = createThumbnail(picturePath, 1);
					if (bitmap == null) {
						Toast.makeText(UserCreatTaskActivity.this, "图片获取失败，请重新选择",
								10).show();
						return;
					}

					// The picked image is re-encoded into the output folder, so the upload always
					// sends a locally written JPEG copy.
					outFile = new File(outDir,
							System.currentTimeMillis() + ".jpg");
					FileOutputStream fos;
					fos = new FileOutputStream(outFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					if (bitmap != null) {
						showImageDialog(bitmap, "1", "陕A12345");
					}
					// 获取图片保存路径
					pathname = outFile.getAbsolutePath();
					// The preview reloads from the saved file, so it shows exactly what will be
					// uploaded.
					Bitmap myBitmap = BitmapFactory.decodeFile(pathname);
					iv_img.setVisibility(View.VISIBLE);
					iv_img.setImageBitmap(myBitmap);

				} catch (Exception e) {
					// 出现异常则抛出
					throw new RuntimeException(e);
				}
			}

		} else if (requestCode == 3) {
			// Same steps as the gallery branch, but the result is stored in pathnameText and shown
			// in iv_Textimg.
			if (data != null && resultCode == Activity.RESULT_OK) {
				// 得到图片路径
				Uri uri = data.getData();
				// 得到图片格式
				ContentResolver resolver = getContentResolver();
				// Only results whose MIME type starts with "image" are handled; anything else is
				// ignored without a message.
				String type = resolver.getType(uri);
				if (type.startsWith("image")) {
					// 获取原始图片路径
					Cursor cursor = resolver.query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					cursor.moveToFirst();

					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

					outFile = new File(outDir, System.currentTimeMillis()
							+ ".jpg");
					// From here on the public Pictures folder is used regardless of the storage
					// check above, so the second outFile is the one written.
					outDir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					Bitmap bitmap = createThumbnail(path, 1);
					if (bitmap == null) {
						Toast.makeText(UserCreatTaskActivity.this, "图片获取失败，请重新选择",
								10).show();
						return;
					}
					outFile = new File(outDir, System.currentTimeMillis()
							+ ".jpg");
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(outFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// 得到你想要的图片，可以操作此路径得到图片，并展示在imageview
					if (bitmap != null) {
						showImageDialog(bitmap, "1", "陕A12345");
					}
					// Set even if opening the output stream failed above, since that exception is
					// only printed.
					pathnameText = outFile.getAbsolutePath();
					Bitmap myBitmap = BitmapFactory.decodeFile(pathnameText);
					iv_Textimg.setVisibility(View.VISIBLE);
					iv_Textimg.setImageBitmap(myBitmap);
				}

			}
		} else if (requestCode == 4) {
			// This local shadows the field; the field is updated only at the end of a successful
			// pick.
			String apkPath = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				Uri fileUri = data.getData();
				// Plain path URIs are mapped back to a File by splitting off the external storage
				// root or the data directory and rejoining the rest onto that root.
				String fileHeaderString = fileUri.toString();
				String[] resultString;
				File file = null;
				// 解析物理路径
				if (fileHeaderString.indexOf(Environment
						.getExternalStorageDirectory() + "") != -1) {
					resultString = fileHeaderString.split(Environment
							.getExternalStorageDirectory() + "");
					file = new File(Environment.getExternalStorageDirectory(),
							resultString[1]);
				} else if (fileHeaderString.indexOf(Environment
						.getDataDirectory() + "") != -1) {
					resultString = fileHeaderString.split(Environment
							.getDataDirectory() + "");
					file = new File(Environment.getDataDirectory(),
							resultString[1]);
				} else if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
					// 选择器给的content地址没有路径，把文件复制到应用目录
					file = new File(getCacheDir(), System.currentTimeMillis() + ".apk");
					try {
						InputStream in = getContentResolver().openInputStream(fileUri);
						FileOutputStream out = new FileOutputStream(file);
						// Copies in 8 KB chunks until read returns -1 at end of stream.
						byte[] buffer = new byte[8192];
						for (int len; (len = in.read(buffer)) != -1;) {
							out.write(buffer, 0, len);
						}
						in.close();
						out.close();
					} catch (IOException e) {
						Toast.makeText(this, "文件读取失败！", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// Any other URI form is rejected, leaving apkPath unchanged.
					Toast.makeText(this, "文件路径解析失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				apkPath = file.getAbsolutePath();

				// Only this assignment makes the chosen file visible to create.
				this.apkPath = apkPath;
			}
		}
	}

	/**
	 * End-date picker; it shares the dialog field with dataDialog and writes only endText and
	 * tv_end.
	 */
	private void dataDialog1() {
		dialog = new DatePickerDialog(UserCreatTaskActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// onDateSet receives a 0-based month, so +1 keeps the format the same as
						// currentTime.
						endText = new StringBuilder().append(year).append("-")
								.append((monthOfYear + 1)).append("-")
								.append(dayOfMonth).toString();
						tv_end.setText(endText);
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();

	}

	/**
	 * Start-date picker, mirroring dataDialog1 but writing startText and tv_start.
	 */
	private void dataDialog() {
		dialog = new DatePickerDialog(UserCreatTaskActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						startText = new StringBuilder().append(year).append("-")
								.append((monthOfYear + 1)).append("-")
								.append(dayOfMonth).toString();
						tv_start.setText(startText);
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();

	}

	// 下载类型
	String[][] group1 = {
			{ "下载登录激活", "下载登录激活+留存"
			},
			{ "H5注册", "H5注册+实名 ", "H5注册+实名+绑卡",
					"H5注册+实名+绑卡+回访" }, { "证券开户", "基金开户" },
			{ "P2P投资", "基金投资", "证券投资" },
			{ "微信加粉", "微博加粉", "微信阅读点赞", "微信阅读转发" } };

	/**
	 * The four-argument showAsDropDown needs API 19, hence the NewApi suppression; a new focusable
	 * popup is built on every call.
	 */
	@SuppressLint("NewApi")
	private void downloadPop() {
		View view = mInflater.inflate(R.layout.pop_download_type, null);
		// 创建一个PopuWidow对象
		mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 为列表设置监听事件
		lv_task_type = (ListView) view.findViewById(R.id.lv_task_type);
		lv_task_type.setAdapter(adapter);
		if (mPopupWindow != null && rl_xztype != null) {
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.showAsDropDown(rl_xztype, 0, 1, Gravity.BOTTOM);
		}
		lv_task_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				tv_downloadtype.setText(tasktype[position]);
				pos1 = position;
				// group1 rows line up with tasktype by index: row 0 holds the download categories
				// and row 4 the follower categories.
				data = new String[group1[position].length];
				for (int i = 0; i < group1[position].length; i++) {
					data[i] = group1[position][i];
				}
				// adapter1 exists only after a download type is chosen, so the category popup has
				// nothing to list before that.
				adapter1 = new CreateTaskTypeAdapter(
						UserCreatTaskActivity.this,
						data);
				// Only the first download type shows ll_view1.
				if (position == 0) {
					ll_view1.setVisibility(View.VISIBLE);
				} else {
					ll_view1.setVisibility(View.GONE);
				}
				tv_task_lei.setText("任务类别");
				// Clearing pos2 and the label forces a fresh category choice that matches the new
				// type.
				pos2 = -1;
				mPopupWindow.dismiss();
			}
		});

	}

	// 任务类别
	String[] tasktype = { "下载类", "注册类", "开户类","投资类","吸粉类" };
	/**
	 * Selected indexes into tasktype and the current data array; -1 means not yet chosen.
	 */
	int pos1 = -1,pos2=-1;

	/**
	 * Lists the categories for the chosen download type below rl_tasktype.
	 */
	@SuppressLint("NewApi")
	private void taskPop() {
		// 将布局转换成View对象
		View view = mInflater.inflate(R.layout.pop_download_type, null);
		// 创建一个PopuWidow对象
		mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 为列表设置监听事件
		lv_task_type = (ListView) view.findViewById(R.id.lv_task_type);
		// Reads adapter1 as built by the most recent download-type choice.
		lv_task_type.setAdapter(adapter1);
		if (mPopupWindow != null && rl_tasktype != null) {
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.showAsDropDown(rl_tasktype, 0, 1, Gravity.BOTTOM);
		}
		lv_task_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				pos2 = position;
				// data and adapter1 come from the same group1 row, so position always indexes the
				// list that was shown.
				tv_task_lei.setText(data[position]);
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Decodes a file with the given sample size; a size of 2 would halve each dimension, and every
	 * caller here passes 1.
	 */
	private Bitmap createThumbnail(String filepath, int sampleSize) {
		// 生成相应的压缩的options
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// 创建相应压缩的bitmap
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);

		return bitmap;
	}

	/**
	 * Shows a bitmap full-width in a buttonless dialog that closes when tapped.
	 */
	@SuppressWarnings("unused")
	private void getBigPicture(Bitmap b) {
		View imgEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_photo_entry, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 大图显示
		ImageView img = (ImageView) imgEntryView
				.findViewById(R.id.large_image);
		if (b != null) {
			Display display = getWindowManager().getDefaultDisplay();
			int scaleWidth = display.getWidth();
			int scaleHeitht = b.getHeight();
			int width = b.getWidth();
			// 得到ImageView的参数
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			// 赋给ImageView参数
			lp.width = scaleWidth;
			// Height is scaled to keep the aspect ratio: a 200×100 bitmap on a 1080-pixel-wide
			// screen gets height 540.
			lp.height = (scaleHeitht * scaleWidth) / (width);
			// 更新ImageView
			img.setLayoutParams(lp);
			img.setImageBitmap(b);

			dialog.setView(imgEntryView); // 自定义dialog
			dialog.show();
		}
		// 点击布局文件（也可以理解为点击大图）后关闭dialog，这里的dialog不需要按钮
		imgEntryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
	}

	/**
	 * Preview dialog shown after each image is obtained; both buttons just close it and affect no
	 * stored path.
	 */
	private void showImageDialog(Bitmap b, final String orderNo,
			String chepaihao) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传照片");
		// 该view用于显示大图
		View imgEntryView = View
				.inflate(this, R.layout.dialog_photo_entry, null);
		ImageView img = (ImageView) imgEntryView
				.findViewById(R.id.large_image);
		if (b != null) {

			Display display = getWindowManager().getDefaultDisplay();
			int scaleWidth = display.getWidth();
			int scaleHeitht = b.getHeight();
			int width = b.getWidth();
			// 得到ImageView的参数
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			// 赋给ImageView参数
			lp.width = scaleWidth;
			// Same aspect-preserving scale as getBigPicture: height = bitmap height × screen width
			// ÷ bitmap width.
			lp.height = (scaleHeitht * scaleWidth) / (width);
			// 更新ImageView
			img.setLayoutParams(lp);
			img.setImageBitmap(b);
		} else {
			Toast.makeText(this, "获取照片失败", 10).show();
			img.setVisibility(View.GONE);
		}
		builder.setView(imgEntryView); // 自定义dialog
		// An empty handler, so pressing confirm only dismisses the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Required by MainActivity.onClickUserFragmenLisrener; this screen does nothing in response.
	 */
	@Override
	public void fragment() {

	}
}
