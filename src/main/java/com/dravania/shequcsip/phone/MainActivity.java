/*
 * Home screen that starts an update check and a weather request, binds its tiles, and routes each
 * tile click to another screen. It tracks the selected community in the static villageId and the
 * per-instance villageName. These are filled from the community list result, from a login result,
 * or from an existing session, and cleared on session reset. While resumed it is registered as a
 * session login listener, so login and logout events refresh the header button and title.
 * Community pages open only after checkVillageSelected passes, and a second back press within two
 * seconds finishes the activity.
 */
package com.dravania.shequcsip.phone;

import app.api.SystemService;
import app.service.MemberSession;
import net.ResponseCallback;
import net.dravania.sdk.update.UpdateManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.jsonbean.req.BlankReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.WeatherInfoResp;
import com.dravania.shequcsip.phone.jsonbean.resp.user.UserLoginResp;
import com.dravania.shequcsip.phone.page.community.BianMinChaXunWebViewActivity;
import com.dravania.shequcsip.phone.page.community.CommunityGuideActivity;
import com.dravania.shequcsip.phone.page.community.CommunityListWebViewActivity;
import com.dravania.shequcsip.phone.page.community.CommunityNotifyActivity;
import com.dravania.shequcsip.phone.page.community.CommunityServiceActivity;
import com.dravania.shequcsip.phone.page.community.HybirdWebViewActivity;
import com.dravania.shequcsip.phone.page.contact.ContactActivity;
import com.dravania.shequcsip.phone.page.event.EventActivity;
import com.dravania.shequcsip.phone.page.family.FamilyActivity;
import com.dravania.shequcsip.phone.page.feedback.FeedbackActivity;
import com.dravania.shequcsip.phone.page.house.HouseActivity;
import com.dravania.shequcsip.phone.page.login.LoginActivity;
import com.dravania.shequcsip.phone.page.person.PersonActivity;
import com.dravania.shequcsip.phone.page.settings.SettingActivity;
import com.dravania.shequcsip.phone.util.DateUtils2;
import com.dravania.shequcsip.phone.widget.AlertDialogHelper;
import com.dravania.shequcsip.phone.widget.BannerWidget;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

/**
 * 应用程序主界面。
 *
 *
 */
public class MainActivity extends BaseActivity implements MemberSession.LoginListener, View.OnClickListener {
	
	// 用于跳转选择社区及登录的请求代码和返回代码
	public final static int REQUEST_COMMUNITY = 201;
	/**
	 * onActivityResult accepts a community selection only when the list screen returns this code
	 * together with an Intent carrying selectItemId and selectItemName.
	 */
	public final static int RESULT_COMMUNITY = 202;
	/**
	 * Request code for LoginActivity; on RESULT_OK the community is read from the session's login
	 * result instead of from the returned Intent.
	 */
	public final static int REQUEST_LOGIN = 300;
	// 当前选择的社区
	public static String villageId = "";

	// 界面控件
	private View familyView;
	private View personView;
	private View houseView;
	private View eventAddView;
	private View contactView;
	private View feedbackView;
	private View activityView;
	private View noticeView;
	private View guideView;
	private Button loginButton;
	private View locationView;
	private ImageView weatherIcon;
	private TextView weatherText;
	private TextView degreeText;
	private TextView dayText;
	private TextView dayTempText;
	private TextView nightTempText;
	private TextView airQualityText;
	private TextView titleText;
	private BannerWidget bannerWidget;
	private View publicQueryView;
	private View publicServiceView;
	private View settingView;

	/**
	 * Time of the last back press that showed the exit toast; starting at zero makes the first
	 * press always show the toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Shown while logging out; only onSessionReset and onLoginError dismiss it.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Used once, in initView, for the weather request.
	 */
	private SystemService weatherRequest;
	/**
	 * Name shown in the title; empty until a selection or login supplies one, and unlike villageId
	 * it is not shared between instances.
	 */
	private String villageName = "";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loadingDialog = new LoadingDialog();
		weatherRequest = new SystemService();

		// The update manager gets its Wi-Fi-only flag and an empty listener before checkUpdate is
		// given this activity.
		UpdateManager.setWifiOnly(true);
		UpdateManager.setListener(null);
		UpdateManager.checkUpdate(this);
		// bindViews must run before initView, which attaches listeners to the fields bindViews
		// fills; reversed, initView would dereference null fields.
		bindViews();
		initView();
	}

	/**
	 * 绑定视图控件到字段。
	 */
	private void bindViews() {
		familyView = this.findViewById(R.id.manage_family);
		personView = this.findViewById(R.id.manage_person);
		houseView = this.findViewById(R.id.manage_house);
		eventAddView = this.findViewById(R.id.event_add);
		contactView = this.findViewById(R.id.contact);
		feedbackView = this.findViewById(R.id.tv_feedback);
		activityView = this.findViewById(R.id.tv_homepage_activity);
		noticeView = this.findViewById(R.id.tv_homapage_notice);
		guideView = this.findViewById(R.id.tv_home_guide);
		// The header's right text view acts as the login/logout button; updateLoginState switches
		// its label.
		loginButton = (Button) this.findViewById(R.id.main_common_header_text_right);
		weatherIcon = (ImageView) this.findViewById(R.id.iv_weather);
		weatherText = (TextView) this.findViewById(R.id.tv_weather);
		degreeText = (TextView) this.findViewById(R.id.tv_degree);
		dayText = (TextView) this.findViewById(R.id.tv_day);
		dayTempText = (TextView) this.findViewById(R.id.tv_day_temp);
		nightTempText = (TextView) this.findViewById(R.id.tv_night_temp);
		airQualityText = (TextView) this.findViewById(R.id.tv_air_brake);
		titleText = (TextView) this.findViewById(R.id.main_common_header_text_title);
		// The location view opens the community list, and checkVillageSelected triggers it through
		// performClick.
		locationView = this.findViewById(R.id.main_choose_loncation);
		bannerWidget = (BannerWidget) this.findViewById(R.id.banner_widget);
		publicQueryView = this.findViewById(R.id.bianminchaxun);
		publicServiceView = this.findViewById(R.id.minshengfuwu);
		settingView = this.findViewById(R.id.shezhi);

		// Kept out of onClick because it starts the list for a result, so onActivityResult can
		// take the chosen community.
		locationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CommunityListWebViewActivity.class);
				// The list screen gets its page address and title through the urlKey and titleKey
				// extras, the same keys the two web tiles in onClick use.
				intent.putExtra("urlKey", "http://203.0.113.12:50005/CSDB/community/areas");
				intent.putExtra("titleKey", "社区列表");
				MainActivity.this.startActivityForResult(intent, REQUEST_COMMUNITY);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as one with no Intent, leaves the current community unchanged.
		if (requestCode == REQUEST_COMMUNITY && data != null && resultCode == RESULT_COMMUNITY) {
			// Both extras overwrite the previous selection; a missing extra gives null.
			villageId = data.getStringExtra("selectItemId");
			villageName = data.getStringExtra("selectItemName");
		} else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			// After a successful login the session's stored community replaces any earlier pick;
			// onLoginSuccess makes the same assignment.
			villageId = MemberSession.getInstance().getLoginResult().getVillageId();
			villageName = MemberSession.getInstance().getLoginResult().getVillageName();
		}
	}

	/**
	 * 初始化附加的值和事件监听器。
	 */
	private void initView() {

		// Every tile and the login button share onClick, which dispatches on the view id.
		familyView.setOnClickListener(this);
		personView.setOnClickListener(this);
		houseView.setOnClickListener(this);
		eventAddView.setOnClickListener(this);
		contactView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		activityView.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		guideView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		publicQueryView.setOnClickListener(this);
		publicServiceView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		// 获取天气信息
		weatherRequest.getWeather(new BlankReq(), new ResponseCallback<WeatherInfoResp>() {

			// A failed request is ignored, so the weather views keep their layout text.
			@Override
			public void onFailure(String errorCode, String errorMessage) {

			}

			@Override
			public void onSuccess(WeatherInfoResp response) {
				// The weather is shown from the callback, and the rest of initView does not wait
				// for it.
				showWeather(response);
			}
		});
		
		// The banner shows two bundled drawables, not data from the server.
		bannerWidget.setData(new int[]{R.drawable.banner1, R.drawable.banner2});
		
		//如果已经登录，则获取之前选择的社区
		if (MemberSession.getInstance().isLoggedIn()) {
			// A session left from an earlier run restores its community here, so
			// checkVillageSelected passes without a new pick.
			villageId = MemberSession.getInstance().getLoginResult().getVillageId();
			villageName = MemberSession.getInstance().getLoginResult().getVillageName();
		}
	}

	/**
	 * 显示天气信息。
	 *
	 * @param data
	 *            天气实体对象。
	 */
	private void showWeather(WeatherInfoResp data) {

		// Any exception below, such as a date without the full-width colon, a temperature without
		// " ~ " or a non-numeric PM2.5 value, ends the method silently and leaves the remaining
		// views with their previous text.
		try {
			// 获取当前时间
			Time t = new Time();
			// Hours 0 to 18 use the day picture and 19 to 23 the night picture.
			t.setToNow();
			// 天气图片
			if (t.hour <= 18) {
				SheQuApplication.getImageLoader().displayImage(data.getDayPictureUrl(), weatherIcon);
			} else {
				SheQuApplication.getImageLoader().displayImage(data.getNightPictureUrl(), weatherIcon);
			}

			// 天气描述。
			weatherText.setText(data.getWeather());
			// 日期
			String date = data.getDate();

			// The date text is split on the full-width colon, and the second part, with ")"
			// removed, goes to the degree view; e.g. "A (B：C)" gives "C".
			String[] dates = date.split("：");
			date = dates[1].replace(")", "");
			degreeText.setText(date);
			// The day view shows the locally formatted date from DateUtils2, not the response
			// date.
			dayText.setText(DateUtils2.formatToday());
			String tem = data.getTemperature();
			// The separator includes its spaces; e.g. "25 ~ 18" shows day "25℃" and night "18",
			// since the unit is appended only to the day part.
			String[] temps = tem.split(" ~ ");

			dayTempText.setText("白天温度：" + temps[0] + "℃");
			nightTempText.setText("夜间温度：" + temps[1]);
			// The label is built before the empty check, so an empty value shows just the prefix
			// with no color.
			String pm25 = "PM25：" + data.getPm25();
			if (!TextUtils.isEmpty(data.getPm25())) {
				// 根据不同的PM2.5值对应不同的污染级别及颜色
				if (Integer.parseInt(data.getPm25()) >= 0 && Integer.parseInt(data.getPm25()) <= 50) {
					pm25 += " 优";
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pm_green));
					SpannableStringBuilder style = new SpannableStringBuilder(pm25);
					// Offset 5 is the length of "PM25：", so only the value and level are colored;
					// e.g. 75 gives "PM25：75 良" with "75 良" in yellow.
					style.setSpan(span, 5, pm25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					airQualityText.setText(style);
				} else if (Integer.parseInt(data.getPm25()) > 50 && Integer.parseInt(data.getPm25()) <= 100) {
					pm25 += " 良";
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pm_yellow));
					SpannableStringBuilder style = new SpannableStringBuilder(pm25);
					style.setSpan(span, 5, pm25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					airQualityText.setText(style);
				} else if (Integer.parseInt(data.getPm25()) > 100 && Integer.parseInt(data.getPm25()) <= 150) {
					pm25 += " 轻度污染";
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pm_orange));
					SpannableStringBuilder style = new SpannableStringBuilder(pm25);
					style.setSpan(span, 5, pm25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					airQualityText.setText(style);
				} else if (Integer.parseInt(data.getPm25()) > 150 && Integer.parseInt(data.getPm25()) <= 200) {
					pm25 += " 中度污染";
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pm_red));
					SpannableStringBuilder style = new SpannableStringBuilder(pm25);
					style.setSpan(span, 5, pm25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					airQualityText.setText(style);
				} else if (Integer.parseInt(data.getPm25()) > 200 && Integer.parseInt(data.getPm25()) <= 300) {
					pm25 += " 重度污染";
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pm_violet));
					SpannableStringBuilder style = new SpannableStringBuilder(pm25);
					style.setSpan(span, 5, pm25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					airQualityText.setText(style);
				} else {
					// Reached for values above 300 and for negative values.
					pm25 += " 严重污染";
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pm_brown));
					SpannableStringBuilder style = new SpannableStringBuilder(pm25);
					style.setSpan(span, 5, pm25.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					airQualityText.setText(style);
				}
			} else {
				airQualityText.setText(pm25);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only while resumed, so updateLoginState re-reads the session
		// on each resume to catch changes made meanwhile.
		MemberSession.getInstance().addListener(this);
		//同步用户登录状态
		updateLoginState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MemberSession.getInstance().removeListener(this);
	}

	private void updateLoginState() {
		if (MemberSession.getInstance().isLoggedIn()) {
			loginButton.setText("注销");
			
			// A community picked on this screen wins over the session's stored one, which is used
			// only while villageName is empty.
			if(TextUtils.isEmpty(villageName)) {
				titleText.setText(MemberSession.getInstance().getLoginResult().getVillageName());
			} else {
				titleText.setText(villageName);
			}
		} else {
			loginButton.setText("登录");
			// Logged out, the title shows the picked community or stays empty.
			titleText.setText(villageName);
		}
	}
	
	/**
	 * 如果没有选择社区，则弹出对话框提示，点击“确定”则自动打开社区选择界面。
	 */
	private boolean checkVillageSelected() {
		// Returns false and shows the prompt when villageId is null or empty, and the caller then
		// opens nothing.
		boolean result = true;
		
		if(TextUtils.isEmpty(villageId)) {
			AlertDialogHelper.getInstance().showConfirm(this, "左上角按钮为社区选择界面，可以切换不同的社区。点击确定自动帮您打开社区选择界面。", "确定", new AlertDialogHelper.ConfirmCallback() {
				
				@Override
				public void onConfirm() {
					// Confirming reuses the location listener, so the list opens for a result
					// exactly as a tap would.
					locationView.performClick();
				}
			});
			
			result = false;
		}
		
		return result;
	}

	@Override
	public void onClick(View v) {
		Class clazz = null;
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.main_common_header_text_right: //登录
			onLoginButtonClick();
			break;
		case R.id.tv_homapage_notice: //通知公告
			// The four community pages need a selected community and receive its name and ID
			// through the BaseActivity keys. The management pages below are opened without this
			// check.
			if (checkVillageSelected()) {
				clazz = CommunityNotifyActivity.class;
				intent = new Intent(this, clazz);
				intent.putExtra(BaseActivity.TITLE_FLAG, villageName);
				intent.putExtra(BaseActivity.TITLE_ID_FLAG, villageId);
				startActivity(intent);
			}
			break;
		case R.id.tv_homepage_activity: //社区活动
			if (checkVillageSelected()) {
				clazz = CommunityServiceActivity.class;
				intent = new Intent(this, clazz);
				intent.putExtra(BaseActivity.TITLE_FLAG, villageName);
				intent.putExtra(BaseActivity.TITLE_ID_FLAG, villageId);
				startActivity(intent);
			}
			break;
		case R.id.tv_feedback: //我要反馈
			if (checkVillageSelected()) {
				clazz = FeedbackActivity.class;
				intent = new Intent(this, clazz);
				intent.putExtra(BaseActivity.TITLE_FLAG, villageName);
				intent.putExtra(BaseActivity.TITLE_ID_FLAG, villageId);
				startActivity(intent);
			}
			break;
		case R.id.tv_home_guide: //社区指南
			if (checkVillageSelected()) {
				clazz = CommunityGuideActivity.class;
				intent = new Intent(this, clazz);
				intent.putExtra(BaseActivity.TITLE_FLAG, villageName);
				intent.putExtra(BaseActivity.TITLE_ID_FLAG, villageId);
				startActivity(intent);
			}
			break;
		case R.id.manage_family: //家庭管理
			openFamily();
			break;
		case R.id.manage_person: //人员管理
			openPerson();
			break;
		case R.id.manage_house: //房屋管理
			openHouse();
			break;
		case R.id.event_add: //事件上报
			openEvent();
			break;
		case R.id.contact: //通讯录
			openContact();
			break;
		case R.id.bianminchaxun: //便民查询
			// Both web tiles skip the community check and pass an address and a title through
			// urlKey and titleKey to different web-view activities.
			clazz = HybirdWebViewActivity.class;
			intent = new Intent(this, clazz);
			intent.putExtra("urlKey",
					"http://www.portal.example/sqwz/weixin/bmcx.php");
			intent.putExtra("titleKey", "便民查询");
			startActivity(intent);
			break;
		case R.id.minshengfuwu: //民生服务
			clazz = BianMinChaXunWebViewActivity.class;
			intent = new Intent(this, clazz);
			intent.putExtra("urlKey",
					"http://www.portal.example/weixin/bianmin/msfw");
			intent.putExtra("titleKey", "民生服务");
			startActivity(intent);
			break;
		case R.id.shezhi: //设置
        	// Settings opens with no extras and no community check.
        	startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 如果快速按下两次返回键，跳出应用。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the key-down of Back is handled here; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Exact 2000 ms still exits; e.g. presses at 0 and 1500 ms exit, while presses at 0
			// and 2500 ms show the toast again and restart the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				this.finish();
				getApplication().onTerminate();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 执行登录或者退出登录。
	 */
	private void onLoginButtonClick() {
		if (MemberSession.getInstance().isLoggedIn()) {
			// Logout completes asynchronously; the loading dialog shown on confirm stays up until
			// a session callback dismisses it.
			AlertDialogHelper.getInstance().showConfirm(this, "确定退出登录吗？", "确定", new AlertDialogHelper.ConfirmCallback() {

				@Override
				public void onConfirm() {
					loadingDialog.show(MainActivity.this, "正在退出登录，请稍侯...");
					MemberSession.getInstance().logout();
				}
			});
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			// Started for a result so that a successful login sets the community in
			// onActivityResult.
			startActivityForResult(i, REQUEST_LOGIN);
		}
	}

	/**
	 * 打开家庭管理界面。
	 */
	private void openFamily() {
		// The management screens open with no community extras and no selection check.
		Intent intent = new Intent();
		intent.setClass(this, FamilyActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开房屋管理界面。
	 */
	private void openHouse() {
		Intent intent = new Intent();
		intent.setClass(this, HouseActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开人员管理界面。
	 */
	private void openPerson() {
		Intent intent = new Intent();
		intent.setClass(this, PersonActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开事件上报界面。
	 */
	private void openEvent() {
		Intent intent = new Intent();
		intent.setClass(this, EventActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开通讯录界面。
	 */
	private void openContact() {
		Intent intent = new Intent();
		intent.setClass(this, ContactActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Login and logout start, and login failure, need no reaction on this screen.
	 */
	@Override
	public void onLoginStart() {
	}

	@Override
	public void onLoginSuccess(UserLoginResp result) {
		// The logged-in community replaces any earlier pick, even one chosen before login, and the
		// header is then refreshed.
		villageId = MemberSession.getInstance().getLoginResult().getVillageId();
		villageName = MemberSession.getInstance().getLoginResult().getVillageName();
		updateLoginState();
	}

	@Override
	public void onLoginFailed(String messages) {
	}

	@Override
	public void onLogoutStart() {
	}

	@Override
	public void onSessionReset() {
		// Clearing the static id makes every community tile prompt for a new pick until a
		// selection or login supplies one.
		villageId = "";
		villageName = "";
		loadingDialog.dismiss();
		updateLoginState();
	}

	@Override
	public void onLoginError(String message) {
		// Shown as a logout failure; this method leaves the session fields and current community
		// as they were.
		loadingDialog.dismiss();
		Toast.makeText(this, "退出登录失败，错误信息：" + message, Toast.LENGTH_SHORT).show();
	}
}
