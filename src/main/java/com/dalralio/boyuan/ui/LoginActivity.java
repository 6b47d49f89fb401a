/*
 * Runs the login screen. It builds the top bar and inputs, and refills saved credentials when the
 * remember setting is on. It checks the input, and on a successful login it stores the account,
 * broadcasts a LoginSuccess intent, returns result 100 and closes. Clicks on every button go to
 * one listener, and login results arrive through the onLoginSuccess and onLoginFailure overrides
 * from the base class. A static flag lets other code make the screen close itself at its next
 * start.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;

/** 登录界面 */
public class LoginActivity extends LoginBaseActivity {
    /**
     * Static, so it is shared by every instance; onStart clears it before finishing so later
     * launches stay open.
     */
    public static boolean shouldFinish = false;// 为true时界面启动后直接关闭
    Context context;
    EditText pwdInput;
    /**
     * Filled by validateInput and later passed to saveAccount, so a successful validation must
     * come before onLoginSuccess.
     */
    String phone, password;
    TopBarView topBar;
    private EditText userInput;
    private TextView loginButton, forgetPwdButton, rememberButton;
    boolean remembered = false;// 是否记住密码
    private View.OnClickListener clickListener = new LoginClickListener(this);
    ImageView rememberImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.context = this;
	setContentView(R.layout.login);
	initViews();
	restoreRemembered();
    }

    /** 初始化界面元素 */
    private void initViews() {
	topBar = (TopBarView) findViewById(R.id.top_bar);// 标题栏
	topBar.getIv_left().setVisibility(View.GONE);
	topBar.getTv_left().setText(R.string.cancel);
	topBar.getTv_left().setVisibility(View.VISIBLE);
	topBar.getTv_left().setOnClickListener(clickListener);
	topBar.getTv_right().setText(R.string.register);
	topBar.getTv_right().setVisibility(View.VISIBLE);
	topBar.getTv_right().setOnClickListener(clickListener);
	userInput = (EditText) findViewById(R.id.ed_user);// 用户名
	pwdInput = (EditText) findViewById(R.id.ed_pwd);// 密码
	loginButton = (TextView) findViewById(R.id.logintv);// 登录按钮
	forgetPwdButton = (TextView) findViewById(R.id.seedpwd);// 忘记密码按钮
	rememberButton = (TextView) findViewById(R.id.remberpwd);// 记住密码
	rememberImage = (ImageView) findViewById(R.id.rember_img);
	// 记住密码图标
	topBar.setTitle(getString(R.string.login));
	loginButton.setOnClickListener(clickListener);
	rememberButton.setOnClickListener(clickListener);
	forgetPwdButton.setOnClickListener(clickListener);
	topBar.getIv_left().setOnClickListener(clickListener);
    }

    /** 还原记住的密码 */
    private void restoreRemembered() {
	String rember = AppInitializer.getInstance(context)
		.getString("rember");
	// Only the exact string true counts as remembered. readAccount's result is read as the user
	// name at index 0 and the password at index 1.
	if (rember.equals("true")) {
	    remembered = true;
	    String[] remberpwd = readAccount(this);
	    userInput.setText(remberpwd[0]);
	    pwdInput.setText(remberpwd[1]);
	    rememberImage.setImageResource(R.drawable.login_memory);
	} else {
	    remembered = false;
	    rememberImage.setImageResource(R.drawable.login_memory_2);
	}
    }

    /** 验证输入合法性 */
    final boolean validateInput() {
	// Checks run in order and show one toast for the first failure: empty phone, then empty
	// password, then phone format. For example, a blank phone with a blank password only warns
	// about the phone.
	phone = userInput.getText().toString().trim();
	password = pwdInput.getText().toString().trim();
	if (StringUtils.isEmpty(phone)) {
	    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
	} else if (StringUtils.isEmpty(password)) {
	    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
	} else if (!AppUtil.isValidPhone(phone)) {
	    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
	} else {
	    return true;
	}
	return false;
    }

    @Override
    public void onLoginFailure(String message) {
	super.onLoginFailure(message);
    }

    /** 登陆成功 */
    @Override
    public void onLoginSuccess() {
	super.onLoginSuccess();
	// Saving happens before finish, so the remember choice and the validated phone and password
	// are stored whenever a login succeeds.
	saveAccount(remembered, phone, password);
	sendBroadcast(new Intent("LoginSuccess"));
	AppUtil.showToast(context, getString(R.string.login_success));
	setResult(100);
	finish();
    }

    @Override
    protected void onStart() {
	super.onStart();
	if (LoginActivity.shouldFinish) {
	    LoginActivity.shouldFinish = false;
	    finish();
	}
    }
}
