/*
 * Loads one existing task by the id passed in the intent, fills the edit form with it, and posts
 * the edited fields back to the same endpoint. At startup getData() sends a GET request through a
 * Volley queue and decrypts the reply with AES.resultAes. It then sets pos1 (download type) and
 * pos2 (category), which index the tasktype and group1 tables, and for type 0 it rebuilds the
 * sub-task rows. The click handlers open pickers that update the same shared fields: pos1, pos2,
 * data, adapter1, startText and endText. edit() checks the form, joins the sub-task rows with
 * gainAddName(), and posts them with xUtils HttpUtils.
 */
package com.app.hongbaoyibai.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.CreateTaskTypeAdapter;
import com.app.hongbaoyibai.entity.EditTaskAppendTaskEntity;
import com.app.hongbaoyibai.entity.UserEditTaskEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Description:编辑任务页面
 */

public class UserEditMyTaskActivity extends Activity implements View.OnClickListener{
	private TextView tv_downloadtype, tv_start, tv_end, tv_tatalmoney,tv_task_lei;
	private ListView lv_task_type;
	private RelativeLayout rl_xztype, rl_tasktype;
	private EditText et_money, et_fennum, et_everydayfen,et_taskname,et_taskExplain,et_lianjie;
	private ImageView iv_img, iv_textImg,iv_back;
	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;
	private int year, monthOfYear, dayOfMonth ;
	private DatePickerDialog dialog;
	private LinearLayout ll_view1,ll_addview;
	private ImageView iv_add_task,iv_qrEdit;
	Calendar calendar;
	private EditText et_taskAppName,et_ioslianjie;
	String startText,endText,money,fenNum;//开始时间，结束时间，任务单价，任务份数
	/**
	 * Product of the unit price and the copy count, recomputed by the copy-count watcher in
	 * initView().
	 */
	int totalMoney;
	private RequestQueue queue;
	private Gson gson;
	String currentTime;
	CreateTaskTypeAdapter adapter, adapter1;
	/**
	 * Comma-joined sub-task names that gainAddName() rebuilds on every edit() call and that is
	 * sent as the "task" parameter.
	 */
	StringBuffer buffer;
	UserEditTaskEntity editTaskEntity;
	private List<EditTaskAppendTaskEntity> lists;
	String taskId;
	/**
	 * Category labels for the current download type: a copy of group1[pos1], shared by adapter1
	 * and the category click handler.
	 */
	String[] data;
	/**
	 * pos1 indexes tasktype and the rows of group1, and pos2 indexes data; both start as 0 and are
	 * overwritten from the loaded task or by the popups.
	 */
	int pos1,pos2;
	String taskData;
	File outFile = null;
	String picturePath = null;
	
	//编辑的view
	private List<MyEditView> viewList = new ArrayList<MyEditView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edittask_activity);
		//获取请求队列对象
		queue= UrlUtils.getRequestQueue(this);
		gson = UrlUtils.getGson();
		// Adapter over the five download types, shown by downloadPop().
		adapter = new CreateTaskTypeAdapter(this, tasktype);
		taskId  = getIntent().getStringExtra("task_id");
		System.out.println("-------------" + taskId);
		// These three fields seed both date dialogs, so the pickers always open on today's date
		// and not on the loaded dates.
		calendar = Calendar.getInstance(); 
		year = calendar.get(Calendar.YEAR); 
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		 // Month is zero-based in Calendar, hence +1.
		 currentTime = 	year+"-"	+	(monthOfYear+1)+"-"+dayOfMonth;
		initView();
		getData();
	}
	//下载类型数据
	String[][] group1 = 	{	
		{"下载登录激活","下载登录激活+留存"},
		{"H5注册","H5注册+实名 ","H5注册+实名+绑卡","H5注册+实名+绑卡+回访"},
		{"证券开户","基金开户"},
		{"P2P投资","基金投资","证券投资"},
		{"微信加粉","微博加粉","微信阅读点赞","微信阅读转发"}};
	
	
	String[] tasktype ={"下载类","注册类","开户类","投资类","吸粉类"};
	//初始化控件
	private void initView() {
		mInflater = LayoutInflater.from(this);
		rl_xztype = (RelativeLayout) findViewById(R.id.rl_xztype);
		rl_tasktype = (RelativeLayout) findViewById(R.id.rl_tasktype);
		tv_downloadtype = (TextView) findViewById(R.id.tv_downloadtype);
		tv_task_lei = (TextView) findViewById(R.id.tv_task_lei);
		et_taskname = (EditText) findViewById(R.id.et_taskname);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		et_money = (EditText) findViewById(R.id.et_money);
		et_fennum = (EditText) findViewById(R.id.et_fennum);
		tv_tatalmoney = (TextView) findViewById(R.id.tv_tatalmoney);
		et_everydayfen = (EditText) findViewById(R.id.et_everydayfen);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		iv_textImg = (ImageView) findViewById(R.id.iv_textImg);
		et_taskExplain = (EditText) findViewById(R.id.et_taskExplain);
		et_lianjie = (EditText) findViewById(R.id.et_lianjie);
		ll_view1 = (LinearLayout) findViewById(R.id.ll_view1);
		ll_addview = (LinearLayout) findViewById(R.id.ll_addview);
		iv_add_task = (ImageView) findViewById(R.id.iv_add_task);
		iv_qrEdit = (ImageView) findViewById(R.id.iv_qrEdit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_taskAppName = (EditText) findViewById(R.id.et_taskAppName);
		et_ioslianjie = (EditText) findViewById(R.id.et_ioslianjie);
		rl_xztype.setOnClickListener(this);
		rl_tasktype.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		iv_add_task.setOnClickListener(this);
		iv_qrEdit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// Shows today's date as a placeholder until getData() replaces it with the stored dates.
		String current = year + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + dayOfMonth ;
		tv_start.setText(current);
		tv_end.setText(current);
		// The watcher is on the copy-count field only, so the total is recomputed when the copy
		// count changes; editing only the price does not update it.
		et_fennum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				money = et_money.getText().toString();
				fenNum = et_fennum.getText().toString();
				if(!TextUtils.isEmpty(fenNum) && !TextUtils.isEmpty(money)){
					// Both fields are parsed as whole numbers; for example a price of 5 and 20
					// copies show 100.
					totalMoney = Integer.parseInt(money)*Integer.parseInt(fenNum);
					tv_tatalmoney.setText(String.valueOf(totalMoney));
				}else{
					// An empty copy count or an empty price resets the shown total to 0.
					Toast.makeText(UserEditMyTaskActivity.this, "请填写份数", Toast.LENGTH_SHORT).show();
					tv_tatalmoney.setText("0");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Closes this page through the app-wide activity list kept by MyApplication.
				MyApplication.getInstance().finishActivity(this);
				break;
			case R.id.rl_xztype:
				downloadPop();
				break;
			case R.id.rl_tasktype:
				taskPop();
				break;
			case R.id.tv_start:
				dataDialog();
				break;
			case R.id.tv_end:
				dataDialog1();
				break;
			case R.id.iv_add_task://添加子任务
				addTask();
				break;
			case R.id.iv_qrEdit://确认修改
				edit();
				break;
		}
	}
	
	//任务提交页面
	private void edit() {
		// startText and endText hold the loaded dates, or what the date pickers last set.
		tv_start.setText(startText);
		String taskName = et_taskname.getText().toString();
		String everyDayCopies = et_everydayfen.getText().toString();
		HttpUtils httpUtils = new HttpUtils();
		// Must run before the "task" parameter is added, because buffer is rebuilt here from the
		// current rows.
		gainAddName();
		RequestParams params = new RequestParams();
		// pos2 becomes -1 whenever a new download type is picked in downloadPop(), so a category
		// must be chosen again before saving.
		if(pos1==-1){
			StringUtils.showToast(UserEditMyTaskActivity.this, "请选择下载类型", Toast.LENGTH_SHORT);
		}else if (pos2==-1){
			StringUtils.showToast(UserEditMyTaskActivity.this, "请选择任务类别", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(et_taskname.getText())) {
			StringUtils.showToast(UserEditMyTaskActivity.this, "请输入任务名称", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(et_money.getText())) {
				StringUtils.showToast(UserEditMyTaskActivity.this, "请输入任务的金额", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(et_fennum.getText())) {
			StringUtils.showToast(UserEditMyTaskActivity.this, "请输入任务的份数", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(et_everydayfen.getText())) {
			StringUtils.showToast(UserEditMyTaskActivity.this, "请输入每日完成的份数", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(et_lianjie.getText())) {
			StringUtils.showToast(UserEditMyTaskActivity.this, "请输入下载链接", Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(et_taskExplain.getText())) {
			StringUtils.showToast(UserEditMyTaskActivity.this, "请输入任务详情", Toast.LENGTH_SHORT);
		}else{
		//输出测试用的数据看一下上传参数是否正确。
			Log.e("jack", "上传参数:"+"type:"+pos1
							+"userid:"+LoginUtils.getUserId(this)
							+"category:"+pos2);
			Log.e("jack", "上传参数:"+"task_name:"+taskName
							+"start_time:"+startText
							+"end_time:"+endText);
			Log.e("jack", "上传参数:"+"task_money:"+money
							+"task_number:"+et_fennum.getText().toString()
							+"everyday_number:"+everyDayCopies);
			Log.e("jack", "上传参数:"+"link_address:"+et_lianjie.getText().toString());
			// The dates are sent from startText and endText rather than read from the text views,
			// so they are either the loaded dates or the last picked ones.
			params.addBodyParameter("task_id", taskId);
			params.addBodyParameter("type",pos1 +"");
			params.addBodyParameter("userid", LoginUtils.getUserId(this));
			params.addBodyParameter("category",pos2+"");
			params.addBodyParameter("task_name", taskName);
			params.addBodyParameter("start_time",startText);
			params.addBodyParameter("end_time", endText);
			params.addBodyParameter("task_money", et_money.getText().toString());
			params.addBodyParameter("task_number", et_fennum.getText().toString());
			params.addBodyParameter("everyday_number",everyDayCopies);
			params.addBodyParameter("task_describe",et_taskExplain.getText().toString());
			params.addBodyParameter("link_address",et_lianjie.getText().toString());
			params.addBodyParameter("app_name", et_taskAppName.getText().toString());
			params.addBodyParameter("ios_link", et_ioslianjie.getText().toString());
			// Sub-task names, for example rows "A", "" and "B" give "A,B".
			params.addBodyParameter("task",buffer.toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.EDIT_TASK,
					params, 
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}
						
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							//输出请求成功的返回值
							String msg=AES.resultAes(responseInfo.result.toString());
							Log.e("jack", "msg是否成功"+msg);
							JSONObject mJson;
							try {
								mJson = new JSONObject(msg);
								Log.e("jack", "msg----" + mJson);
								// A "data" value of "1" means success and shows the server
								// message; any other value shows the server "msg", or "修改失败" when
								// that key is missing.
								if(mJson.get("data").equals("1")){
									StringUtils.showToast(UserEditMyTaskActivity.this,mJson.get("msg").toString(),Toast.LENGTH_SHORT);
								}else{
									StringUtils.showToast(UserEditMyTaskActivity.this,mJson.optString("msg", "修改失败"),Toast.LENGTH_SHORT);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that cannot be parsed as JSON is reported as a failed
								// edit.
								StringUtils.showToast(UserEditMyTaskActivity.this, "修改失败", Toast.LENGTH_SHORT);
							}
						}
						//请求失败时
						@Override
						public void onFailure(HttpException error,
								String msg) {
							StringUtils.showToast(UserEditMyTaskActivity.this, "修改失败", Toast.LENGTH_SHORT);
						}
						//上传进度
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Upload progress as a fraction, for example 50 of 200 bytes gives
							// 0.25, which the percent formatter shows as "25%".
							double num = (double)current/total;
							NumberFormat nf = NumberFormat.getPercentInstance();
							String percent=nf.format(num);
							Log.e("jack", "msg----" + percent);
						}
					});
		}
	}
	
	/**获取当前view里面的输入内容，拼成以逗号分隔的字符串
	 */
	private void gainAddName(){
		// A new buffer on each call keeps rows from an earlier save from being appended twice.
		buffer = new StringBuffer();
		if(viewList!=null&&viewList.size()>0){
			for (MyEditView view : viewList) {
				// Only rows with no text at all are skipped; a row holding spaces is still
				// appended.
				if(!isEmptyOrNull(view.et_addTaskName.getText().toString())){
					buffer.append(view.et_addTaskName.getText().toString());
					buffer.append(",");
				}
			}
			//去掉最后一个,逗号
			if(buffer.length() > 0){
				// Drops the trailing comma, so "A,B," becomes "A,B"; with no filled rows the
				// buffer stays empty and "task" is sent as an empty string.
				buffer.deleteCharAt(buffer.length() - 1);
			}
		}
		System.out.println("buffer-------" + buffer.toString());
	}
	
	/**
	 * 判断字符串是否为 null 或长度为0
	 */
	public boolean isEmptyOrNull(String s){
		return s == null || "".equals(s);
	}
	//开始时间的日期对话框
	private void dataDialog() {
		// The listener's parameters shadow the year and month fields, so picking a date leaves the
		// fields unchanged and only sets startText and the label.
		dialog =new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {   
                    @Override   
                    public void onDateSet(DatePicker view, int year,   
                            int monthOfYear, int dayOfMonth) {
                      // DatePicker months are zero-based, so month index 0 is written as 1.
                      startText = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                      tv_start.setText(startText);
                    }   
                }   
                ,year, monthOfYear, dayOfMonth);
		dialog.show();
	}
	//结束日期的日期对话款
	private void dataDialog1() {
		// Same as dataDialog() but it writes endText and the end label.
		dialog =new DatePickerDialog(this,
	                new DatePickerDialog.OnDateSetListener() {   
	                    @Override   
	                    public void onDateSet(DatePicker view, int year,   
	                            int monthOfYear, int dayOfMonth) {
	                    	endText = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
	                    	tv_end.setText(endText);
	                    } 
	                } 
	                ,year, monthOfYear, dayOfMonth);
		dialog.show();
	}
	/**
	 * The drop-down call that takes a gravity argument needs a newer API level, which is why the
	 * lint check is suppressed.
	 */
	@SuppressLint("NewApi")
	private void taskPop() {
		View popupView = mInflater.inflate(R.layout.pop_download_type, null);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets a focusable PopupWindow close on an outside touch or the back
		// key on older platform levels.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		lv_task_type = (ListView) popupView.findViewById(R.id.lv_task_type);
		// adapter1 holds the categories of the loaded download type, or of the last one chosen in
		// downloadPop().
		lv_task_type.setAdapter(adapter1);
		if (mPopupWindow != null && rl_tasktype != null) {
			mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.showAsDropDown(rl_tasktype, 0, 1, Gravity.BOTTOM);
		}
		lv_task_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos2 = position;
				// data and adapter1 are built from the same array, so the clicked position picks
				// the matching label.
				tv_task_lei.setText(data[position]);
				mPopupWindow.dismiss();
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void downloadPop() {
		View popupView = mInflater.inflate(R.layout.pop_download_type, null);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
	 
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		lv_task_type = (ListView) popupView.findViewById(R.id.lv_task_type);
		lv_task_type.setAdapter(adapter);

		if (mPopupWindow != null && rl_xztype != null) {
			mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.showAsDropDown(rl_xztype, 0, 1, Gravity.BOTTOM);
		}
		lv_task_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_downloadtype.setText(tasktype[position]);
				pos1 = position;
				// Copies the group1 row for the chosen type so that data and adapter1 describe its
				// categories, for example position 4 gives the four fan-gain labels.
				data =new String[group1[position].length];
				for (int i = 0; i < group1[position].length; i++) {
					data[i] = group1[position][i];
				}
				 adapter1 = new CreateTaskTypeAdapter(UserEditMyTaskActivity.this, data);
				// The sub-task section is shown only for the first download type, matching the
				// check in getData().
				if(position ==0){
					ll_view1.setVisibility(View.VISIBLE);
				}else{
					ll_view1.setVisibility(View.GONE);
				}
				tv_task_lei.setText("任务类别");
				pos2= -1;
				mPopupWindow.dismiss();
			}
		});

	}
	
	
	
	/**
	 * 从接口获取要编辑的任务数据
	 */
	private void getData() {
		// The task id is sent as a query parameter to the same URL that edit() posts to.
		String url  =  UrlUtils.EDIT_TASK + "?task_id=" +  taskId;
		System.out.println("--------" + url);
		StringRequest request = new StringRequest(Request.Method.GET,url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						String resultAes = AES.resultAes(s);
						
						try {
							JSONObject obj = new JSONObject(resultAes);
							Log.e("jack", "msg" + obj.toString());
							String status =obj.getString("status");
							// Any status other than "1" leaves the form with its startup defaults.
							if(status.equals("1")){
								editTaskEntity = gson.fromJson(obj.getString("data"), UserEditTaskEntity.class);
								// The server sends type and category as numeric strings that are
								// used directly as indexes into tasktype, group1 and data.
								pos1 = Integer.parseInt(editTaskEntity.getType());
								pos2 = Integer.parseInt(editTaskEntity.getCategory());
								data =new String[group1[pos1].length];
								for (int i = 0; i < group1[pos1].length; i++) {
									data[i] = group1[pos1][i];
								}
								adapter1 = new CreateTaskTypeAdapter(UserEditMyTaskActivity.this, data);
								String taskType  =tasktype[pos1];
								String tasklei = data[pos2];
								tv_downloadtype.setText(taskType);
								tv_task_lei.setText(tasklei);
								et_taskname.setText(editTaskEntity.getTask_name());
								// Keeps only the first ten characters of the stored start and end
								// times.
								String startTime = editTaskEntity.getStart_time().substring(0,10);
								String endTime = editTaskEntity.getEnd_time().substring(0,10);
								tv_start.setText(startTime);
								tv_end.setText(endTime);
								startText = startTime;
								endText = endTime;
								// The price must be set before the copy count, because setting the
								// copy count fires the total watcher; the server total set next
								// then replaces the computed one.
								et_money.setText(editTaskEntity.getTask_money());
								et_fennum.setText(editTaskEntity.getTask_number());
								tv_tatalmoney.setText(editTaskEntity.getTotal_amount());
								et_everydayfen.setText(editTaskEntity.getEveryday_number());
								et_taskExplain.setText(editTaskEntity.getTask_describe());
								et_lianjie.setText(editTaskEntity.getLink_address());
								Log.e("jack", "msg" + "pos1" + pos1);
								if(pos1 ==0){
									ll_view1.setVisibility(View.VISIBLE);
									// This local name shadows the data field in this block, so
									// here it is the raw JSON text of the task.
									String data = obj.getString("data");
									Log.e("jack", "msg---data" + data);
									JSONObject optItem = new JSONObject(data);
									// "fushu" holds the sub-tasks, and each element is mapped to
									// an entity whose sub name fills one row.
									JSONArray fushu = optItem.getJSONArray("fushu");
									lists = new ArrayList<>();
									for (int i = 0; i < fushu.length(); i++) {
										EditTaskAppendTaskEntity entity = gson.fromJson(fushu.getString(i), EditTaskAppendTaskEntity.class);
										lists.add(entity);
									}
									Log.e("jack", "msg---fushu" + lists.size());
									setData();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				//网络访问失败
				System.out.println("-----------" + volleyError);
			}
		});
		//将StringRequest对象添加进RequestQueue请求队列
		queue.add(request);
	}
	//把集合数据添加view里
	protected void setData() {
		for (int i = 0; i < lists.size(); i++) {
			String name = lists.get(i).getSub_name();
			// Each new row gets the current row count as its position, so the rows are numbered 0,
			// 1, 2 in the order they were added.
			int count = viewList.size();
			MyEditView view= 	new MyEditView(this, null,name,count);
			viewList.add(view);
			ll_addview.addView(view);
		}
	}
	
	//添加View
	private void addTask() {
		// Appends an empty row; its name is picked up by gainAddName() only once the user types
		// something.
		int count = viewList.size();
		MyEditView view= 	new MyEditView(this, null,count);
		viewList.add(view);
		ll_addview.addView(view);
	}

	 // 自定义view
	  class MyEditView extends LinearLayout{
		 private EditText et_addTaskName;
		 private ImageView iv_delete;
		 private int pisition;
		 private MyEditView mMyEditView;
		  public MyEditView(Context context) {
			  super(context);
		  }
		  public MyEditView(Context context, AttributeSet attrs,int pos) {
			    super(context,attrs);
			    // Inflating with attachToRoot true puts the layout's views inside this
			    // LinearLayout, which is why findViewById works on this view right away.
			    LayoutInflater.from(context).inflate(R.layout.user_addedit_view, this,true);
			    et_addTaskName = (EditText) findViewById(R.id.et_addTaskName);
			    iv_delete=(ImageView) findViewById(R.id.iv_delete);
			    pisition=pos;
			    mMyEditView=this;
			  }
		  /**
		   * Same as the constructor above, but it also fills in the sub-task name loaded from the
		   * server.
		   */
		  public MyEditView(Context context, AttributeSet attrs,String str,int pos) {
			    super(context,attrs);
			    LayoutInflater.from(context).inflate(R.layout.user_addedit_view, this,true);
			    et_addTaskName = (EditText) findViewById(R.id.et_addTaskName);
			    iv_delete=(ImageView) findViewById(R.id.iv_delete);
			    et_addTaskName.setText(str);
			    pisition=pos;
			    mMyEditView=this;
			  }
	
	  }
}
