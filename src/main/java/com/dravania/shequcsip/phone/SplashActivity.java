/*
 * Splash screen that runs two background tasks on launch. One caches the select-item lists named
 * by SelectItemManager's fields. The other sleeps two seconds, then waits up to eight more for the
 * first. When that wait ends by completion, timeout or any caught exception, the splash finishes
 * and opens MainActivity with a slide animation. Destroying the activity cancels both tasks.
 */
package com.dravania.shequcsip.phone;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.dravania.shequcsip.phone.util.AppLogger;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 启动过程中显示的闪屏界面。
 *
 */
public class SplashActivity extends BaseActivity {

    private static final int SPLASH_DELAY = 2000;
    /**
     * The wait after the splash delay is LOAD_TIMEOUT minus SPLASH_DELAY, 10000 − 2000 = 8000 ms,
     * so a slow init delays the main screen by about ten seconds at most.
     */
    private static final int LOAD_TIMEOUT = 1000 * 10;
    private static final AppLogger LOG = AppLogger.getLogger(SplashActivity.class);

    /**
     * 初始化任务，初始化过程中执行的必须等待结束实例。
     */
    private final AsyncTask<Void, Void, Boolean> initTask = new AsyncTask<Void, Void, Boolean>() {
    	
    	
        @SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
        protected void onPostExecute(final Boolean result) {
            // onInitDone is empty, so the init result is unused and only waitTask decides when to
            // leave.
            onInitDone(result);
        }

        @Override
        protected Boolean doInBackground(final Void... paramArrayOfParams) {
            return doInit(paramArrayOfParams);
        }

        /**
         * 执行初始化操作。将在其他线程调用。
         */
        @SuppressWarnings("unchecked")
		protected Boolean doInit(final Void... paramArrayOfParams) {
        	// 启动时立即从服务器获取数据字典，减少后续操作等待。
        	for (Field f : SelectItemManager.class.getDeclaredFields()) {
        		try {
	        		// Lets private static fields be read as well as public ones.
	        		f.setAccessible(true);
	        		// Every static field named *_LIST* holds a key whose items are cached now. A
	        		// failing field is skipped so the others still load, and the task always
	        		// returns true.
	        		if (f.getName().contains("_LIST")) {
	        			// get(null) reads a static value; an instance field or a non-String value
	        			// throws and is skipped by the catch.
	        			String itemKey = (String) f.get(null);
	        			SelectItemManager.getInstance().cacheSelectItems(itemKey);
	        		}
        		} catch(Exception ex) {
        		}
        	}
            return true;
        }

        /**
         * 初始化结束时调用。
         *
         * @param isSuccess
         *            初始化是否成功。
         */
        protected void onInitDone(final Boolean isSuccess) {
        }
    };

    /**
     * 等待线程，执行等待操作的实例。
     */
    private final AsyncTask<Void, Void, Void> waitTask = new AsyncTask<Void, Void, Void>() {

        @SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(final Void result) {
            onWaitDone(result);
        }

        @Override
        protected Void doInBackground(final Void... paramArrayOfParams) {
            return doWait(paramArrayOfParams);
        }

        /**
         * 等待一定的时间。此方法将在其他线程中调用。
         */
        @SuppressWarnings("unchecked")
		protected Void doWait(final Void... paramArrayOfParams) {
            try {
                // The full delay runs first, so even a fast init shows the splash for at least two
                // seconds.
                Thread.sleep(SPLASH_DELAY);
                // Blocks on the init task and discards its result; each caught exception only
                // logs, and doWait still returns normally.
                initTask.get(LOAD_TIMEOUT - SPLASH_DELAY, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                LOG.warn("interrupted.");
            } catch (final ExecutionException e) {
                LOG.warn("ExecutionException:" + e.getMessage());
            } catch (final TimeoutException e) {
                LOG.warn("timeout.");
            } catch (final CancellationException e) {
                LOG.warn("AsyncTask has cancled ");
            }
            return null;
        }

        /**
         * 等待结束后调用，随后启动应用主界面。
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onWaitDone(final Void result) {
            // finish runs before startActivity, and both still take effect, so the splash is gone
            // from the back stack when the main screen appears.
            finish();
            final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    };

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        // From Honeycomb on, execute runs tasks one at a time, so both tasks get the thread pool
        // to run side by side.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            initTask.execute();
            waitTask.execute();
        } else {
            initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a running doWait, and a cancelled waitTask never calls
        // onPostExecute, so leaving early does not open the main screen.
        initTask.cancel(true);
        waitTask.cancel(true);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the splash, and onDestroy then cancels the pending tasks.
        finish();
        getApplication().onTerminate();
    }
}
