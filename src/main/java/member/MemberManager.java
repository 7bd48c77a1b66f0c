/*
 * Process-wide login state. login builds a UserLoginReq, calls UserService.checkLogin, and on
 * success stores the reply and notifies the single listener. logout clears the stored reply.
 * Because there is one listener slot, setListener should be called before login for a screen to
 * see the result, and a later setListener call replaces the earlier one.
 */
package member;

import com.dravania.shequcsip.phone.jsonbean.req.user.UserLoginReq;
import com.dravania.shequcsip.phone.jsonbean.resp.user.UserLoginResp;

import app.api.UserService;
import net.ResponseCallback;

/**
 * 用户登录管理：向服务器校验登录，保存登录结果并通知监听者
 */
public class MemberManager {
    private static final MemberManager instance = new MemberManager();

    public static MemberManager getInstance() {
        return instance;
    }

    private MemberListener listener;
    /**
     * Null before any login, while a login is in flight, after a failure and after logout.
     */
    private UserLoginResp loginResult;

    public void setListener(MemberListener listener) {
        this.listener = listener;
    }

    public UserLoginResp getLoginResult() {
        return loginResult;
    }

    public void login(String username, String password) {
        // Cleared first, so a failed attempt never leaves an earlier user's result visible.
        loginResult = null;
        UserLoginReq req = new UserLoginReq();
        req.setUsername(username);
        req.setPassword(password);
        new UserService().checkLogin(req, new ResponseCallback<UserLoginResp>() {
            @Override
            public void onSuccess(UserLoginResp resp) {
                // Stored before the listener runs, so onLoginSuccess can read it through
                // getLoginResult.
                loginResult = resp;
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (listener != null) {
                    // Only the code is forwarded; the message text is not passed to the listener.
                    listener.onLoginError(code);
                }
            }
        });
    }

    /**
     * 服务器没有注销接口，只清除本地登录结果
     */
    public void logout(String userId) {
        // Cleared before the listener is told, so onSessionReset already sees no login result.
        loginResult = null;
        if (listener != null) {
            listener.onSessionReset();
        }
    }

    /**
     * Receiver for login state events. Within this class, login reaches onLoginSuccess and
     * onLoginError, and logout reaches onSessionReset.
     */
    public interface MemberListener {
        void onSessionReset();

        void onLoginError(String errorCode);

        void onRelogin();

        void onLoginFailed(String errorCode);

        void onLoginSuccess();

        void onKickedOut();
    }
}
