/*
 * Thin wrapper over android.util.Log that fixes the tag once, as the class's simple name. Each
 * getLogger call creates a new instance.
 */
package com.dravania.shequcsip.phone.util;

import android.util.Log;

/**
 * 日志输出，以类名为标签
 */
public class AppLogger {
    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger getLogger(Class<?> cls) {
        // getSimpleName drops the package, so two classes with the same simple name share a tag.
        return new AppLogger(cls.getSimpleName());
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }
}
