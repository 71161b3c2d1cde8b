/*
 * Lets the signed-in user change their password. The save button checks that the new password was
 * typed twice the same way, then posts the old and new values, each passed through MD5.getMD5,
 * with the uid, device id and a route signature. On success the stored password, profile and token
 * are cleared and the login screen is opened, so the user must sign in again. On failure a toast
 * is shown.
 */
package com.syrario.banxue365.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syrario.banxue365.R;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.utils.AppUtils;
import com.syrario.banxue365.utils.DeviceHelper;
import com.syrario.banxue365.utils.MD5;
import com.syrario.banxue365.utils.SPUtils;
import com.syrario.banxue365.utils.ZLog;
import com.syrario.banxue365.utils.ZToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	private static final String TAG = "ChangePwdActivity";
	private ImageView backBtn;
	private Button saveBtn;
	private EditText oldPwd,newPwd,newPwdAgain;
	@Override
	protected void initLayout() {
		setContentView(R.layout.change_pwd_page);
	}
	@Override
	protected void initView() {
		backBtn = (ImageView) findViewById(R.id.changepwd_title_back);
		saveBtn = (Button) findViewById(R.id.changepwd_submit_btn);
		oldPwd = (EditText) findViewById(R.id.changepwd_oldpwd);
		newPwd = (EditText) findViewById(R.id.changepwd_newpwd);
		newPwdAgain = (EditText) findViewById(R.id.changepwd_newpwd_again);
	}
	@Override 
	protected void initEvent() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldP = oldPwd.getText().toString();
				String newP = newPwd.getText().toString();
				String again = newPwdAgain.getText().toString();
				// Only the new pair is checked here: an empty new password or a mismatch with the
				// repeat stops the request. The old password is sent as typed, even if empty.
				if(TextUtils.isEmpty(newP) || !newP.equals(again)) {
					ZToast.showShort(mContext, "新密码输入错误，请重新输入");
					return;
				}
				RequestParams rps = new RequestParams();
				rps.put("url", "user/changeuser");
				UserInfo userInfo = UserInfo.getInstence(mContext);
				// The numeric uid is appended to an empty string so it is sent as text.
				rps.put("uid", userInfo.getUid()+"");
				rps.put("fieldname", "password");
				rps.put("oldvalue", MD5.getMD5(oldP));
				rps.put("newvalue", MD5.getMD5(newP));
				rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
				rps.put("sign", AppUtils.getSign(mContext,"user/changeuser"));
				aClient.post("https://api.learnapp.example/api/app/index.php", rps, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A null body ends the call with no toast, and the screen stays open.
						if(responseBody != null){
							try {
								String res = new String(responseBody);
								ZLog.e("response = " + res);
								JSONObject response = new JSONObject(res);
								// ret equal to 1 means the change was accepted. Any other value
								// shows the server's msg text and leaves the user on this screen
								// to retry.
								if(response.getInt("ret") == 1){
									ZToast.showShort(mContext, "密码修改成功！");
									// The saved credentials no longer match the new password, so
									// they are removed before LoginActivity starts and this
									// activity finishes.
									SPUtils.remove(mContext, "password");
									SPUtils.remove(mContext, "SP_USER_INFO");
									SPUtils.remove(mContext, "LOGIN_TOKEN");
									Intent intent = new Intent(mContext,LoginActivity.class);
									startActivity(intent);
									finish();
								}else{
									String msg = response.getString("msg"); 
									ZToast.showShort(mContext, msg);
								}
							} catch (JSONException e) {
								ZLog.e(TAG,"出错了！错误："+e.getMessage());
								ZToast.showShort(mContext, "修改密码失败");
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A transport failure shows a toast and also closes this screen, unlike a
						// rejected change.
						ZToast.showShort(mContext, "修改密码失败，请检查网络后重试。");
						finish();
					}
				});
			}
		});
	}
}
