/*
 * Stand-in for the China Unicom login SDK (com.unicom.xiaowo.login): receives the SDK's trace output.
 */
package com.unicom.xiaowo.login;

public interface TraceLogger {
    void verbose(String msg, String extra);

    void debug(String msg, String extra);

    void info(String msg, String extra);

    void warn(String msg, String extra, Throwable t);

    void error(String msg, String extra, Throwable t);
}
