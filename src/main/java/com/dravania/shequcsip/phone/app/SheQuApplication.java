package com.dravania.shequcsip.phone.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.service.MemberSession;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * @description Application 该类只有一个实例，主要处理 图片加载器的初始化
 */
public class SheQuApplication extends Application
{
	// 显示相关的配置
	private static DisplayImageOptions displayOptions;
	// 网络框架 异步
	private static AsyncHttpClient asyncHttpClient;
	// 网络框架 同步
	private static SyncHttpClient syncHttpClient;

	// 缓存地址
	public static String cacheDir;

	/**
	 * All three static getters return null until onCreate has run; DisplayImageOptions and both HTTP
	 * clients are only assigned there.
	 */
	public static DisplayImageOptions getDisplayOptions()
	{
		return displayOptions;
	}

	public static AsyncHttpClient getAsyncHttpClient()
	{
		return asyncHttpClient;
	}

	public static SyncHttpClient getSyncHttpClient()
	{
		return syncHttpClient;
	}

	public static ImageLoader getImageLoader()
	{
		return ImageLoader.getInstance();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The image loader is initialized first, so ImageLoader.getInstance() is configured before
		// any screen can load an image through getImageLoader().
		initImageLoader();
		initDisplayOptions();
		// cacheDir is assigned only after these init calls, so code that runs inside them still
		// sees it as null.
		initNetwork();
		// 设置缓存地址
		cacheDir = getCacheDir().getAbsolutePath();
	}

	/**
	 * @function 当终止工程时被调用
	 */
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		// The analytics call and releaseResources() must stay ahead of killProcess, because
		// nothing after the process is killed runs.
		MobclickAgent.onKillProcess(this);
		// 释放应用资源
		releaseResources();
		// 杀死进程
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * @function 加载图片的配置
	 */
	private void initImageLoader()
	{
		// 图片加载器的配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO).build();
		// 加载器初始化
		ImageLoader.getInstance().init(config);
	}

	/**
	 * @function 显示画面的配置
	 */
	private void initDisplayOptions()
	{
		// RGB_565 drops alpha and uses 2 bytes per pixel. The loading, empty-URI and failure
		// placeholders are all the same opaque white.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(new ColorDrawable(Color.parseColor("#ffffff")))
				.showImageForEmptyUri(new ColorDrawable(Color.parseColor("#ffffff")))
				.showImageOnFail(new ColorDrawable(Color.parseColor("#ffffff")))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * @function 初始化网络环境
	 */
	private void initNetwork()
	{
		// Both clients get the same timeout (20 * 1000 = 20000) and a limit of 5 connections.
		// Change them together to keep sync and async calls consistent.
		// Each request runs in its own HTTP context over the client's one. The library passes one shared context to
		// every request, and requests running at once then read each other's connection from it.
		asyncHttpClient = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
					String contentType, ResponseHandlerInterface responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
		asyncHttpClient.setTimeout(20 * 1000);
		asyncHttpClient.setMaxConnections(5);

		syncHttpClient = new SyncHttpClient();
		syncHttpClient.setTimeout(20 * 1000);
		syncHttpClient.setMaxConnections(5);

		// 初始化网络状态
		NetworkUtils.init(this);
		// 初始化用户管理
		MemberSession.init(this);
		// 网络连接变化时恢复已保存的登录
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MemberSession.getInstance().onNetworkChanged();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// 初始化选取器
		SelectItemManager.getInstance().init(this);
		// 初始化输入工具
		InputUtils.init(this);
	}

	/**
	 * @function 释放资源
	 */
	private void releaseResources()
	{
		MemberSession.release();
		NetworkUtils.release();
		InputUtils.release();
	}
}
