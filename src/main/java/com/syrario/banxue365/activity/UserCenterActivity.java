/*
 * Shows the signed-in user's profile rows and lets each be edited. Nickname and address open
 * EditActivity for a result, while sex and school section open a shared dialog whose option
 * buttons are handled by the same onClick. Each confirmed change goes through changeField, which
 * posts to the server and, on success, updates the row text, the UserInfo instance and its Gson
 * copy saved under SP_USER_INFO. The pay-history row fetches records and hands them to
 * ShowPayHistoryActivity as a JSON string, the password row opens ChangePwdActivity, and the
 * logout button logs out and opens LoginActivity. The dialog and its content view are built once
 * in initView and reused for every show.
 */
package com.syrario.banxue365.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syrario.banxue365.R;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.AppUtils;
import com.syrario.banxue365.utils.DeviceHelper;
import com.syrario.banxue365.utils.SPUtils;
import com.syrario.banxue365.utils.ZLog;
import com.syrario.banxue365.utils.ZToast;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{
	
	protected static final String TAG = "UserCenterActivity";
	
	private ImageView userHead;
	private View nickNameLine, sexLine, sectionLine, addressLine;
	private View logoutBtn;
	private View limitDateLine;
	private View changePwdLine;
	private View payHistoryLine;
	private Dialog dialog;
	/**
	 * One inflated layout holds every dialog panel, and only the panel for the tapped row is made
	 * visible before each show.
	 */
	private ViewGroup dialogContent;
	
	/**
	 * These are request codes for startActivityForResult, matched in onActivityResult. The value 0
	 * is not used, because onClick treats key 0 as meaning no EditActivity.
	 */
	private static final int USER_NICK_NAME = 1;
	private static final int ADDRESS = 3;
	private static final int CHANGEPWD = 4;

	@Override
	protected void initLayout() {
		setContentView(R.layout.usercenter_activity);
	}

	@Override
	protected void initView() {
		userHead = (ImageView) findViewById(R.id.user_content_user_head);
		nickNameLine = findViewById(R.id.user_content_nickname_line);
		sexLine = findViewById(R.id.user_content_usersex_line);
		sectionLine = findViewById(R.id.user_content_section_line);
		addressLine = findViewById(R.id.user_content_address_line);
		changePwdLine = findViewById(R.id.user_content_changepwd_line);
		payHistoryLine = findViewById(R.id.user_content_pay_history_line);
		limitDateLine = findViewById(R.id.user_content_limit_date_line);
		logoutBtn = findViewById(R.id.user_content_logout_btn);
		
		dialogContent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.all_dialog_layout, null);
		dialog = new Dialog(mContext, R.style.my_dialog);
		
	}

	@Override
	protected void initEvent() {
		userHead.setOnClickListener(this);
		nickNameLine.setOnClickListener(this);
		sexLine.setOnClickListener(this);
		sectionLine.setOnClickListener(this);
		addressLine.setOnClickListener(this);
		changePwdLine.setOnClickListener(this);
		payHistoryLine.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		
		// Hiding every child on dismiss resets the shared content, so the next show reveals only
		// the panel onClick makes visible. Without it, the sex and section panels could appear
		// together.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				for(int i = 0; i < dialogContent.getChildCount(); ++i){
					dialogContent.getChildAt(i).setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void initData() {
		UserInfo userInfo = UserInfo.getInstence(mContext);
		
		((TextView) nickNameLine.findViewWithTag("text_value")).setText(userInfo.getNickName());
		((TextView) sexLine.findViewWithTag("text_value")).setText(userInfo.getSex());
		((TextView) sectionLine.findViewWithTag("text_value")).setText(userInfo.getSection());
		((TextView) addressLine.findViewWithTag("text_value")).setText(userInfo.getAddress());
		((TextView) limitDateLine.findViewWithTag("text_value")).setText(userInfo.getLimitDate());

	}

	@Override
	public void onClick(View v) {
		
		// Profile rows carry a child TextView tagged "text_value", and its current text becomes
		// the starting value passed to EditActivity.
		TextView tv = (TextView) v.findViewWithTag("text_value");
		String value = "";
		if(tv != null){
			value = tv.getText().toString();
		}
		// key selects an EditActivity request and showContentId selects a dialog panel. Both keep
		// their defaults (0 and -1) for rows that need neither, and the code after the switch then
		// does nothing.
		int key = 0;
		String title = "";
		int maxLength = 0;
		int showContentId = -1;
		
		switch (v.getId()) {
		// These are taps on the dialog's sex options, and the button text is the new value.
		// Picking the value already stored leaves the dialog open and sends nothing. The return
		// skips the dialog and EditActivity handling below.
		case R.id.edit_info_sex_man:
		case R.id.edit_info_sex_women:
			String sex = ((TextView) v).getText().toString();
			
			String oldSex = UserInfo.getInstence(mContext).getSex();
			if(!oldSex.equals(sex)){
				dialog.dismiss();
				changeField("sex", "", sex);
			}
			return;
		// The three section options follow the same flow as the sex options.
		case R.id.edit_info_section_xiaoxue:
		case R.id.edit_info_section_chuzhong:
		case R.id.edit_info_section_gaozhong:
			String section = ((TextView) v).getText().toString();
			
			String oldSection = UserInfo.getInstence(mContext).getSection();
			if(!oldSection.equals(section)){
				dialog.dismiss();
				changeField("section", "", section);
			}
			return;
			
		case R.id.user_content_user_head:
			break;
		case R.id.user_content_nickname_line:
			key = USER_NICK_NAME;
			title = "修改昵称";
			maxLength = 8;
			break;
		case R.id.user_content_usersex_line:
			
			// The option listeners are registered each time the panel opens, and the option
			// matching the row's text is highlighted. For example, "男" paints the man button
			// system_main_color and leaves the other white. An empty or unmatched value leaves
			// both white.
			showContentId = R.id.edit_info_sex;
			
			dialogContent.findViewById(R.id.edit_info_sex_man).setOnClickListener(this);
			dialogContent.findViewById(R.id.edit_info_sex_women).setOnClickListener(this);
			String currentSex = tv.getText().toString();
			int manColor = R.color.white, womanColor = R.color.white;
			if(!TextUtils.isEmpty(currentSex)){
				if(currentSex.equals("男")){
					manColor = R.color.system_main_color;
				}else if(currentSex.equals("女")){
					womanColor = R.color.system_main_color;
				}
			}
			dialogContent.findViewById(R.id.edit_info_sex_man).setBackgroundResource(manColor);
			dialogContent.findViewById(R.id.edit_info_sex_women).setBackgroundResource(womanColor);
			break;
		case R.id.user_content_section_line:
			
			showContentId = R.id.edit_info_section;
			
			dialogContent.findViewById(R.id.edit_info_section_xiaoxue).setOnClickListener(this);
			dialogContent.findViewById(R.id.edit_info_section_chuzhong).setOnClickListener(this);
			dialogContent.findViewById(R.id.edit_info_section_gaozhong).setOnClickListener(this);
			
			// The current section is highlighted the same way, and any text other than the three
			// option labels leaves all three white.
			String currentSection = tv.getText().toString();
			int xiaoxueColor = R.color.white, chuzhongColor = R.color.white, gaozhongColor = R.color.white;
			if(!TextUtils.isEmpty(currentSection)){
				switch (currentSection) {
				case "小学":
					xiaoxueColor = R.color.system_main_color;
					break;
				case "初中":
					chuzhongColor = R.color.system_main_color;
					break;
				case "高中":
					gaozhongColor = R.color.system_main_color;
					break;
				default:
					break;
				}
			}
			dialogContent.findViewById(R.id.edit_info_section_xiaoxue).setBackgroundResource(xiaoxueColor);
			dialogContent.findViewById(R.id.edit_info_section_chuzhong).setBackgroundResource(chuzhongColor);
			dialogContent.findViewById(R.id.edit_info_section_gaozhong).setBackgroundResource(gaozhongColor);
			break;
		case R.id.user_content_address_line:
			key = ADDRESS;
			title = "修改地址";
			maxLength = 30;
			break;
		// The CHANGEPWD result comes back to onActivityResult, which takes no action on it.
		case R.id.user_content_changepwd_line:
			Intent changePwdIntent = new Intent(this, ChangePwdActivity.class);
			startActivityForResult(changePwdIntent, CHANGEPWD);
			break;
		case R.id.user_content_pay_history_line:
			showPayHistory();
			break;
		case R.id.user_content_limit_date_line:
			break;
		case R.id.user_content_logout_btn:
			UserInfo.logout(mContext);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			
			break;
		}
		
		// For example, tapping the nickname row gives key 1, a title and maxLength 8, so
		// EditActivity opens with the row's text. Tapping the sex row keeps key 0 and shows the
		// sex panel in the dialog.
		if(key == 0){
			if(showContentId != -1){
				dialogContent.findViewById(showContentId).setVisibility(View.VISIBLE);
				dialog.setContentView(dialogContent);
				dialog.show();
			}
		}else{
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("value", value);
			intent.putExtra("title", title);
			intent.putExtra("maxLength", maxLength);
			startActivityForResult(intent, key);
		}
	}
	
	/**
	 * 发送修改信息请求
	 */
	public void changeField(final String fieldName, final String oldValue, final String newValue){
		// Every path of the request below turns the progress indicator off again: the finally
		// block, the null-body branch and onFailure.
		showPd(true);
		RequestParams rps = new RequestParams();
		rps.put("url", "user/changeuser");
		final UserInfo userInfo = UserInfo.getInstence(mContext);
		rps.put("uid", "" + userInfo.getUid());
		rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
		rps.put("sign", AppUtils.getSign(mContext, "user/changeuser"));
		rps.put("fieldname", fieldName);
		// Every caller shown passes an empty oldValue.
		rps.put("oldvalue", oldValue);
		rps.put("newvalue", newValue);
		ZLog.e("rps=" + rps.toString());
		
		aClient.post("https://app-server.example/api/app/index.php", rps, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null){
					try {
						String res = new String(responseBody);
						ZLog.e("response = "+ res);
						JSONObject response = new JSONObject(res);
						int ret = response.getInt("ret");
						// A ret of 1 means the server accepted the change, and only then are the
						// row text and UserInfo updated. A rejected change therefore leaves the
						// screen and stored info as they were.
						if(ret == 1){
							//服务器修改成功
							UserInfo userInfo = UserInfo.getInstence(mContext);
							String toastStr = "";
							if(fieldName.equals("section")){
								toastStr = "学段修改成功";
								((TextView) sectionLine.findViewWithTag("text_value")).setText(newValue);
								userInfo.setSection(newValue);
							}else if(fieldName.equals("nickname")){
								toastStr = "昵称修改成功";
								((TextView) nickNameLine.findViewWithTag("text_value")).setText(newValue);
								userInfo.setNickName(newValue);
							}else if(fieldName.equals("sex")){
								toastStr = "性别修改成功";
								((TextView) sexLine.findViewWithTag("text_value")).setText(newValue);
								userInfo.setSex(newValue);
							}else if(fieldName.equals("address")){
								toastStr = "住址修改成功";
								((TextView) addressLine.findViewWithTag("text_value")).setText(newValue);
								userInfo.setAddress(newValue);
							}
							// This saves the whole updated UserInfo as JSON. A fieldName outside
							// the four branches is still saved and shows an empty toast.
							SPUtils.put(mContext, "SP_USER_INFO", new Gson().toJson(userInfo));
							ZToast.showShort(mContext, toastStr);
						}else{
							// Any other ret shows the server's msg. A missing msg throws and is
							// reported as a failure in the catch below.
							String msg = response.getString("msg");
							ZToast.showShort(mContext, msg);
						}
						
						
					} catch (JSONException e) {
						ZLog.e(TAG, "出错了！错误：" + e.getMessage());
						ZToast.showShort(mContext, "修改失败");
					}finally{
						showPd(false);
					}
				}else{
					showPd(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ZToast.showShort(mContext, "修改失败，请检查网络后重试");
				showPd(false);
			}
		});
	}

	/**
	 * 显示充值历史
	 */
	private void showPayHistory(){
		
		// Unlike changeField, this request shows no progress indicator.
		RequestParams rps = new RequestParams();
		rps.add("url", "user/getpayhistory");
		rps.add("uid", "" + UserInfo.getInstence(mContext).getUid());
		rps.add("deviceid", DeviceHelper.getDeviceId(mContext));
		rps.add("sign", AppUtils.getSign(mContext, "user/getpayhistory"));
		
		ZLog.e("getpayhistory:"+ rps.toString());
		
		aClient.post("https://app-server.example/api/app/index.php", rps, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					if(responseBody != null){
						String res = new String(responseBody);
						ZLog.e("response = "+ res);
						JSONObject response = new JSONObject(res);
						int ret = response.getInt("ret");
						if(ret == 1){
							JSONArray datas = null;
							try {
								// A reply with ret 1 but no "data" array is treated as an account
								// with no recharge records.
								datas = response.getJSONArray("data");
							} catch (JSONException e) {
								ZToast.showShort(mContext, "您的账户暂时没有充值记录");
								return;
							}
							// The array travels as a string extra and is parsed again in
							// ShowPayHistoryActivity.
							Intent intent = new Intent(mContext, ShowPayHistoryActivity.class);
							intent.putExtra("datas", datas.toString());
							startActivity(intent);
						}else{
							String msg = response.getString("msg");
							ZToast.showShort(mContext, msg);
						}
					}
				} catch (JSONException e) {
					ZLog.e(TAG, "出错了！错误：" + e.getMessage());
					ZToast.showShort(mContext, "获取失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ZToast.showShort(mContext, "获取失败，请检查网络后重试");
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read only on RESULT_OK, and the edited text comes back under "value".
		if(resultCode == RESULT_OK){
			String value = data.getStringExtra("value");
			switch (requestCode) {
			case USER_NICK_NAME:
				String oldName = UserInfo.getInstence(mContext).getNickName();
				// An unchanged value sends no request.
				if(!oldName.equals(value)){
					changeField("nickname", "", value);
				}
				break;
			case ADDRESS:
				String oldAddr = UserInfo.getInstence(mContext).getAddress();
				if(!oldAddr.equals(value)){
					changeField("address", "", value);
				}
				break;
			case CHANGEPWD:
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, returning true, after AppManager exits the app. Other keys go to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AppManager.getAppManager().exitApp(mContext);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
