/*
 * Holds one process-wide login state on top of MemberManager. login, autoLogin and logout drive
 * the manager, and the manager's replies come back through memberListener, which posts each state
 * change to the Handler created in the constructor. Outcomes update loginResult and the
 * loggingIn/loggingOut flags, then fan out to the registered LoginListeners. Credentials live in
 * the "fileKeyShequ" PreferenceStore, so a later init can log in again on its own.
 */
package app.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dravania.shequcsip.phone.jsonbean.resp.user.UserLoginResp;
import com.dravania.shequcsip.phone.util.AppLogger;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.PreferenceStore;

import java.util.HashSet;
import java.util.Set;

import member.MemberManager;

/**
 * 会话管理类
 * 
 *         用以提供登录管理的会话支持， 包括登录、注销、自动重登陆、被踢出等
 */
public class MemberSession {
	private static final AppLogger LOG = AppLogger
			.getLogger(MemberSession.class);
	/**
	 * Set only by init and cleared by release; getInstance returns null outside that window.
	 */
	private static MemberSession instance = null;

	public static void init(Context context) {
		instance = new MemberSession(context);
	}

	public static void release() {
		instance.releaseSession();
		instance = null;
	}

	public static MemberSession getInstance() {
		return instance;
	}

	private boolean loggingIn;
	private boolean loggingOut;
	private final PreferenceStore preferences;
	private UserLoginResp loginResult;
	private String username;
	private String lastUsername;
	private String password;
	private boolean rememberPassword;
	private final MemberManager memberManager;
	private Set<LoginListener> listeners;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so init must run on a thread
	 * that has one, and every posted callback runs on that thread.
	 */
	private final Handler handler;

	public MemberSession(Context context) {
		handler = new Handler();
		preferences = PreferenceStore.getInstance(context, "fileKeyShequ");
		memberManager = MemberManager.getInstance();

		username = preferences.getString("username", null);
		password = preferences.getString("password", null);
		// Changes only on a successful login, so it still holds the last good name after a logout.
		lastUsername = username;

		listeners = new HashSet<MemberSession.LoginListener>();
		// Field initialisers run before this body, so memberListener is already set if autoLogin
		// calls doLogin. Listeners added right after construction still receive onLoginStart,
		// because that call is posted rather than made directly.
		autoLogin();
	}

	public String getSavedUsername() {
		return preferences.getString("username","");
	}
	/**
	 * A listener is held only once, however often it is added. Listeners must not add or remove
	 * themselves from inside a callback, because the set is being iterated at that point.
	 */
	public void addListener(LoginListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public void login(String username, String password, boolean rememberStatus) {
		LOG.info("login.");
		loginResult=null;
		this.username = username;
		this.password = password;
		rememberPassword = rememberStatus;
		assert this.username != null;
		assert this.password != null;
		doLogin();
	}

	public void logout() {
		LOG.info("logout.");
		if (loginResult != null) {
			LOG.debug(" logout task.");
		}
		else if (loggingIn) {
			LOG.debug("cancel login task.");
		} else if (loggingOut) {
			LOG.debug("already in logout task.");
		} else {
			LOG.warn("not login yet.");
		}
		// Drops every pending posted runnable, including manager results that are queued but not
		// yet delivered. A login still in flight gets no manager logout call, only this and the
		// flag change below.
		handler.removeCallbacksAndMessages(null);
		memberManager.setListener(memberListener);
		if (loginResult != null) {
			memberManager.logout(loginResult.getUserId());
		}
		loggingOut = true;
		loggingIn = false;

		handler.post(new Runnable() {
			@Override
			public void run() {
				for (LoginListener listener : listeners) {
					listener.onLogoutStart();
				}
			}
		});
	}

	public void onNetworkChanged() {
		LOG.debug("network connectivity changed.");
		autoLogin();
	}

	public String getLastUsername() {
		return lastUsername;
	}

	public UserLoginResp getLoginResult() {
		return loginResult;
	}

	public boolean isLoggedIn() {
		return loginResult != null;
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	public boolean isLoggingOut() {
		return loggingOut;
	}

	/**
	 * Reads the in-memory fields, so this turns false once a reset or login error clears password,
	 * even while username remains.
	 */
	public boolean hasSavedCredentials() {
		return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
	}

	public void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Retries only when the network is up, both credentials are present, and no login is done or
	 * in progress. rememberPassword is forced to true, so a successful retry rewrites the stored
	 * password.
	 */
	public void autoLogin() {
		if (!NetworkUtils.getInstance().isNetworkAvailable()) {
			return;
		}
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		if (isLoggedIn()) {
			return;
		}
		if (isLoggingIn()) {
			return;
		}
		rememberPassword = true;
		doLogin();
	}

	private void doLogin() {
		loginResult = null;

		memberManager.setListener(memberListener);
		memberManager.login(username, password);
		loggingIn = true;
		loggingOut = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (LoginListener listener : listeners) {
					listener.onLoginStart();
				}
			}
		});
	}

	private void releaseSession() {
		// Detaches the listener before logging out so that no manager callback arrives after
		// release. Errors from that logout are ignored.
		if (loginResult != null || loggingIn) {
			memberManager.setListener(null);
			try {
				memberManager.logout(loginResult != null ? loginResult.getUserId() : null);
			} catch (Exception e) {

			}
			loggingOut = true;
			loggingIn = false;
			loginResult = null;
		}
		listeners.clear();
	}

	private void onLoginSuccess(UserLoginResp loginResult) {
		LOG.info("user login success");
		loggingIn = false;
		loggingOut = false;
		this.loginResult = loginResult;
		lastUsername = username;

		// The username is always stored. The password is stored only when remember was chosen;
		// otherwise any older stored copy is removed.
		preferences.saveString("username", username);
		if (rememberPassword) {
			preferences.saveString("password", password);
		} else {
			preferences.remove("password");
		}

		for (LoginListener listener : listeners) {
			listener.onLoginSuccess(this.loginResult);
		}
	}

	private void onLoginFailed(String error) {
		loggingIn = false;
		loggingOut = false;
		for (LoginListener listener : listeners) {
			listener.onLoginFailed(error);
		}
	}

	private void onSessionReset() {
		loggingOut = false;
		if (loginResult != null) {
			loginResult = null;
		}

		handler.removeCallbacksAndMessages(null);
		memberManager.setListener(null);
		// Clearing password both in memory and in preferences stops autoLogin from retrying until
		// login is called again.
		if (password != null) {
			LOG.debug("clear password.");
			password = null;
			preferences.remove("password");
		}
		for (LoginListener listener : listeners) {
			listener.onSessionReset();
		}
	}

	private void onLoginError(String error) {
		loggingIn = false;
		loggingOut = false;
		// Only the in-memory copy is cleared, which keeps autoLogin off for now. The stored
		// password survives, so a later init still reads it.
		password = null;

		for (LoginListener listener : listeners) {
			listener.onLoginError(error);
		}
	}

	/**
	 * The names cross over here. The manager's onLoginError reaches MemberSession.onLoginFailed,
	 * which keeps the password. Its onLoginFailed reaches MemberSession.onLoginError, which clears
	 * it.
	 */
	private final MemberManager.MemberListener memberListener = new MemberManager.MemberListener() {
		@Override
		public void onSessionReset() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MemberSession.this.onSessionReset();
				}
			});
		}

		@Override
		public void onLoginError(final String errorCode) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MemberSession.this.onLoginFailed(errorCode);
				}
			});
		}

		@Override
		public void onRelogin() {
			LOG.warn("member need relogin.");
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing these first is required; otherwise autoLogin would return early on
					// isLoggedIn or isLoggingIn.
					loginResult = null;
					loggingIn = false;
					loggingOut = false;
					autoLogin();
				}
			});
		}

		@Override
		public void onLoginFailed(final String errorCode) {
			LOG.warn("member login failed. errorCode={" + errorCode + "}");
			handler.post(new Runnable() {
				@Override
				public void run() {
					MemberSession.this.onLoginError(errorCode);
				}
			});
		}

		@Override
		public void onLoginSuccess() {
			LOG.debug("member login success.");
			handler.post(new Runnable() {
				@Override
				public void run() {
					UserLoginResp loginResult = memberManager.getLoginResult();
					// The unqualified onLoginFailed below resolves to this listener's own method.
					// So status 5 logs a warning, then posts a second runnable that ends in
					// MemberSession.onLoginError("5"), which clears the password.
					if (loginResult != null && loginResult.getStatus() == 0) {
						MemberSession.this.onLoginSuccess(loginResult);
					} else {
						if (loginResult != null) {
							onLoginFailed(String.valueOf(loginResult.getStatus()));
						} else {
							LOG.warn("invalid member info.");
							onLoginFailed("-1");
						}
					}
				}
			});
		}

		@Override
		public void onKickedOut() {
			LOG.warn("member kick out.");
			handler.post(new Runnable() {
				@Override
				public void run() {
					loginResult = null;
					loggingIn = false;
					loggingOut = false;
					autoLogin();
				}
			});
		}

	};

	/**
	 * Every method runs on the handler's thread. onLoginStart and onLogoutStart are posted
	 * directly; the rest arrive through posted manager results.
	 */
	public static interface LoginListener {
		public void onLoginSuccess(UserLoginResp loginResult);

		public void onLoginFailed(String error);

		public void onLoginError(String error);

		public void onLoginStart();

		public void onLogoutStart();

		public void onSessionReset();
	}

}
