/*
 * Listener handed to the update check, receiving a state code and UpdateInfo.
 */
package net.dravania.sdk.update;

/**
 * 检查更新的回调接口
 */
public interface UpdateCallback {
    void onResult(int stateCode, UpdateInfo updateInfo);
}
