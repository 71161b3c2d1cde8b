/*
 * Login screen that fills username and password from SPUtils and checks that neither is empty. It
 * then hands them to login together with mHandler, which receives the outcome. LOGIN_SUCCESS
 * stores the typed password and opens MainActivity; LOGIN_FIELD shows the message object as a
 * toast. An "errorMsg" extra, when present, is shown once at start.
 */
package com.syrario.banxue365.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrario.banxue365.R;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.SPUtils;
import com.syrario.banxue365.utils.ZToast;

public class LoginActivity extends BaseActivity {

    private EditText userNameET;

    private EditText passWordET;

    private TextView loginBtn;

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_activity);
    }

    @Override
    protected void initView() {
        userNameET = (EditText) findViewById(R.id.login_username);
        passWordET = (EditText) findViewById(R.id.login_password);
        loginBtn = (TextView) findViewById(R.id.login_login_btn);
        // Both reads default to "", so a first launch shows empty fields.
        String username = (String) SPUtils.get(mContext,"username","");
        String password = (String) SPUtils.get(mContext,"password","");
        userNameET.setText(username);
        passWordET.setText(password);
    }

    @Override
    protected void initEvent() {
        userNameET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key to the EditText's normal handling.
                return false;
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = userNameET.getText().toString();
                String pwd = passWordET.getText().toString();
                // Empty fields are rejected here without calling login.
                if(TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
                    ZToast.showShort(mContext, "您输入的用户名或密码格式不对，请重新输入！");
                }else{
                    login(uname,pwd,mHandler);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String errorMsg = getIntent().getStringExtra("errorMsg");
        if(!TextUtils.isEmpty(errorMsg)){
            ZToast.showShort(mContext,errorMsg);
        }
    }

    /**
     * Created while the activity is constructed, so messages are handled on the main thread and
     * may touch views.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LOGIN_SUCCESS:
                    // 登录成功
                    SPUtils.put(mContext,"password",passWordET.getText());
                    Intent intent = new Intent();
                    intent.setClass(mContext,MainActivity.class);
                    startActivity(intent);
                    break;
                case LOGIN_FIELD:
                    // 登录失败，显示错误信息
                    ZToast.showShort(mContext,(String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().exitApp(mContext);
        }
        // Back is consumed after the exit request; other keys fall through.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
