/*
 * Provides the shared setup and networking for the app's activities. onCreate initialises shared
 * helpers and an HTTP client, then calls the subclass hooks in a fixed order: initLayout,
 * initView, initEvent, initData. Subclasses post requests through aClient and toggle one reusable
 * progress dialog with showPd. login posts credentials, stores the returned profile and token
 * through SPUtils, and reports the outcome to the caller's Handler.
 */
package com.syrario.banxue365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.utils.AppException;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.DeviceHelper;
import com.syrario.banxue365.utils.Res;
import com.syrario.banxue365.utils.SPUtils;
import com.syrario.banxue365.utils.ZLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity { 
	
	protected AsyncHttpClient aClient;
	protected Context mContext;
	
	private static final String TAG = "BaseActivity";
	/**
	 * Message.what codes shared with subclasses: login sends LOGIN_SUCCESS or LOGIN_FIELD to the
	 * Handler it is given, and REFLASH_VIDEO_LIST is left for subclasses' own handlers.
	 */
	protected static final int REFLASH_VIDEO_LIST = 1;
	protected static final int LOGIN_SUCCESS = 16;
	protected static final int LOGIN_FIELD = 17;
	
	protected ProgressDialog pd;
	
	protected abstract void initLayout();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		Res.init(this);
		DBAction.init(mContext);
		aClient = new AsyncHttpClient();
		// initLayout must set the content view before initView runs, because subclasses look up
		// their views there.
		initLayout();
		AppManager.getAppManager().addActivity(this);
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		initView();
		initEvent();
		initData();
	}
	
	protected void initView(){ }
	
	protected void initEvent(){ }
	
	protected void initData(){ }
	
	/**
	 * ProgressDialog.show both builds and displays the dialog, so the first call always shows it.
	 * A first call with false therefore shows it and cancels it at once; later calls only switch
	 * its visibility.
	 */
	protected void showPd(boolean isShow){
		if(pd == null)
			pd = ProgressDialog.show(this, null, Res.getString("loading_text"));
		if(isShow && !pd.isShowing()) {
			pd.show();
		}
		if(!isShow && pd.isShowing()){
			pd.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is reported as consumed; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	protected void login(String username, String password,final Handler mHandler){
		showPd(true);
		RequestParams rps = new RequestParams();
		rps.put("url", "user/login");
		rps.put("username", username);
		rps.put("password", password);
		rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
		// One Message is obtained per login, and each branch below sends it at most once; obj
		// carries the error text only for LOGIN_FIELD.
		final Message msg = Message.obtain();
		aClient.post("https://api.learnapp.example/api/app/index.php", rps, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody != null){
					try {
						String res = new String(responseBody);
						JSONObject response = new JSONObject(res);
						// ret equal to 1 marks success, and data is a JSON string parsed again as
						// its own object. A missing field makes getString or getLong throw into
						// the catch path, though setters already called keep their values.
						if(response.getInt("ret") == 1){
							JSONObject data = new JSONObject(response.getString("data"));
							UserInfo userInfo = UserInfo.getInstence(mContext);
							userInfo.setUid(data.getLong("uid"));
							userInfo.setUserName(data.getString("username"));
							userInfo.setHeadPath(data.getString("headPath"));
							userInfo.setLimitDate(data.getString("limitDate"));
							userInfo.setSex(data.getString("sex"));
							userInfo.setAddress(data.getString("address"));
							userInfo.setSection(data.getString("section"));
							userInfo.setNickName(data.getString("nickname"));
							String token = data.getString("token");
							// The caller's Handler is told of success only after the token,
							// serialized profile and username are all stored.
							SPUtils.put(mContext, "LOGIN_TOKEN", token);
							SPUtils.put(mContext, "SP_USER_INFO", new Gson().toJson(userInfo));
							SPUtils.put(mContext, "username", userInfo.getUserName());
							msg.what = LOGIN_SUCCESS;
							mHandler.sendMessage(msg);
						}else{
							msg.what = LOGIN_FIELD;
							msg.obj = response.getString("msg");
							mHandler.sendMessage(msg);
							return;
						}
					} catch (JSONException e) {
						ZLog.e("登录返回json解析失败。response="+(responseBody != null ? new String(responseBody) :""));
						e.printStackTrace();
						msg.what = LOGIN_FIELD;
						msg.obj = "登录失败";
						mHandler.sendMessage(msg);
						return;
					}finally{
						showPd(false);
					}
				}else{
					showPd(false);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ZLog.e("登录失败，错误信息："+error);
				msg.what = LOGIN_FIELD;
				msg.obj = "登录失败";
				mHandler.sendMessage(msg);
				showPd(false);
			}
		});
	}
	
	
	/**
	 * reject the global config change of setting "textSize"
	 */
	@Override
	public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset to defaults is applied on every call, before the Resources
        // are returned.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
	}
}
