/*
 * Base activity that, on creation, copies two string extras from its launching intent for
 * subclasses to read, and reports the foreground period to MobclickAgent between onResume and
 * onPause.
 */
package com.dravania.shequcsip.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 从启动意图中读取标题及标题ID，并进行页面统计的Activity基类。
 */
public class BaseActivity extends FragmentActivity {

  public static final String TITLE_FLAG = "titleFlag";

  private String title;

  public static final String TITLE_ID_FLAG = "titleIDFlag";

  private String titleId;

  public BaseActivity() {
    super();

  }

  /**
   * Returns null until onCreate has run.
   */
  public String getTitleName() {
    return title;
  }

  public String getTitleId() {
    return titleId;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set by the caller under TITLE_FLAG and TITLE_ID_FLAG. Either value is null when that extra
    // is absent.
    title = getIntent().getStringExtra(TITLE_FLAG);
    titleId = getIntent().getStringExtra(TITLE_ID_FLAG);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Session statistics are reported only while the activity is in the foreground.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the onResume call, so each reported session closes when the activity leaves the
    // foreground.
    MobclickAgent.onPause(this);
  }
}
