/*
 * Each tag(...) call builds a new instance that holds only the tag. d, i and e then pass that tag
 * and the message to android.util.Log at debug, info and error level.
 */
package com.lanlalin.common.utils;

import android.util.Log;

/** Logging under a tag: SandboxLogUtils.tag("X").d("..."). */
public final class SandboxLogUtils {
    private final String tag;

    private SandboxLogUtils(String tag) {
        this.tag = tag;
    }

    public static SandboxLogUtils tag(String tag) {
        return new SandboxLogUtils(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
