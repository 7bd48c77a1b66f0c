/*
 * Login screen that checks the typed user name and password, hands them to the shared
 * MemberSession along with the remember-password choice, and reports the result back to its
 * caller. The activity is registered as a session listener only while resumed, so login outcomes
 * reach it between onResume and onPause. Success ends the screen with RESULT_OK and back ends it
 * with RESULT_CANCELED; failures and errors keep it open and show a toast. The remember flag is
 * kept in a preference file and restored into the check box when the screen starts.
 */
package com.dravania.shequcsip.phone.page.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.service.MemberSession;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.resp.user.UserLoginResp;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.PreferenceStore;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements MemberSession.LoginListener, View.OnClickListener {

	private TextView nameInput; // 用户名输入框
	private TextView passwordInput; // 密码输入框
	private Button loginButton;
	private CheckBox rememberCheckBox;//是否记住密码
	private PreferenceStore prefs;//持久化工具
	private TextView versionText;//版本号
	/**
	 * Preference key shared by the restore in initViews and the save in the check-box listener.
	 */
	private final static String REMEMBER_PASSWORD_KEY = "rememberPasswordKey";
	private LoadingDialog loadingDialog;//加载框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Must run before initViews, which reads the remember flag from this store.
		prefs = PreferenceStore.getInstance(this, "fileKeyShequ");
		loadingDialog = new LoadingDialog();
		initViews();
        initData();
	}
	
	private void initViews(){
		nameInput = (TextView) findViewById(R.id.et_name);
		passwordInput = (TextView)findViewById(R.id.et_psd);
		rememberCheckBox = (CheckBox)findViewById(R.id.rememberUserPwd);
		loginButton = (Button) findViewById(R.id.btn_login);
		// Defaults to unchecked when nothing has been saved yet.
		boolean isRemember = prefs.getBoolean(REMEMBER_PASSWORD_KEY, false);
		rememberCheckBox.setChecked(isRemember);
		versionText = (TextView) findViewById(R.id.tv_version);
	}
	
	private void initData(){
		String version = "版本号:"+InputUtils.getVersionName(LoginActivity.this);
		versionText.setText(version);
		loginButton.setOnClickListener(this);
		// Only the name field is prefilled from the session; the password field keeps whatever the
		// layout gives it.
		String username = MemberSession.getInstance().getSavedUsername();
		if (!TextUtils.isEmpty(username)){
			nameInput.setText(username);
		}else{
			nameInput.setText("");
		}
		// Attached after setChecked in initViews, so restoring the saved value does not write it
		// back; after that every toggle is saved at once, not only on a successful login.
		rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.saveBoolean(REMEMBER_PASSWORD_KEY, isChecked);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MemberSession.getInstance().addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MemberSession.getInstance().removeListener(this);
	}

	// 验证登录信息
	private String validateInput() {
		String errorMsg = null;
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			errorMsg = "用户名不能为空";
			nameInput.requestFocus();
		} else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
			errorMsg = "密码不能为空";
			passwordInput.requestFocus();
		}
		return errorMsg;
	}

	/**
	 * 点击按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String error = validateInput();
			if (error != null) {//判断是否有错误
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				return;
			}
			loadingDialog.show(this, "正在登录，请稍候...");
			// Trimmed the same way as in validateInput, so the values sent are the ones that
			// passed the check.
			final String name = nameInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
			// The outcome arrives through the listener methods below. A success, failure or error
			// dismisses the dialog shown above.
			MemberSession.getInstance().login(name, password, rememberCheckBox.isChecked());
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Lets a caller that started this screen for a result tell a cancelled login from a
		// successful one.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * The start, logout and reset callbacks have empty bodies on this screen.
	 */
	@Override
	public void onLoginStart() {
	}

	/** 登录成功，返回成功结果并关闭页面 */
	@Override
	public void onLoginSuccess(UserLoginResp user) {
		loadingDialog.dismiss();
		setResult(RESULT_OK);
		finish();
	}

	/** 登录失败，提示错误信息 */
	@Override
	public void onLoginFailed(String message) {
		loadingDialog.dismiss();
		Toast.makeText(this, "登录失败，错误信息:"+message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoginError(String message) {
		loadingDialog.dismiss();
		Toast.makeText(this, "登录失败，错误信息:"+message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLogoutStart() {
	}

	@Override
	public void onSessionReset() {
	}
}
