package com.geetest.onelogin.i;

/**
 * Debug switch of the OneLogin SDK.
 */
public class DebugConfig {
    /** Debug mode: the SDK's Logger also writes its info lines. */
    public static boolean debug;
}
