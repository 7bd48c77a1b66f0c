/*
 * Base fragment that keeps the attaching Activity for subclasses and brackets each resumed period
 * with analytics page start and end calls.
 */
package com.dravania.shequcsip.phone;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类。
 *
 *
 */
public class BaseFragment extends Fragment {
	
	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	// 开始统计页面
	@Override
	public void onResume() {
		super.onResume();
		// Uses the runtime subclass's simple name, so each subclass is tracked as its own page.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	// 结束统计页面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
