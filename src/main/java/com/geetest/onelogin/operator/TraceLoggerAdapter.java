/*
 * Forwards trace messages from the operator library to Logger. Each of the five levels calls the
 * same logWithTag with msg and extra, and drops the call when either string is null or empty.
 */
package com.geetest.onelogin.operator;

import android.text.TextUtils;

import com.geetest.onelogin.utils.Logger;
import com.unicom.xiaowo.login.TraceLogger;

class TraceLoggerAdapter implements TraceLogger {
    final UnicomFlow owner;
    
    TraceLoggerAdapter(UnicomFlow unicomFlow) {
        owner = unicomFlow;
    }

    @Override
    public void verbose(String msg, String extra) {
        // TextUtils.isEmpty treats null as empty, so a null on either side drops the message
        // instead of passing it to Logger.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(extra)) {
            return;
        }
        Logger.logWithTag(msg, extra);
    }

    @Override
    public void debug(String msg, String extra) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(extra)) {
            return;
        }
        Logger.logWithTag(msg, extra);
    }

    @Override
    public void info(String msg, String extra) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(extra)) {
            return;
        }
        Logger.logWithTag(msg, extra);
    }

    @Override
    public void warn(String msg, String extra, Throwable t) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(extra)) {
            return;
        }
        Logger.logWithTag(msg, extra);
    }

    @Override
    public void error(String msg, String extra, Throwable t) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(extra)) {
            return;
        }
        Logger.logWithTag(msg, extra);
    }
}
