package com.bratanix.cta;

import com.g.bratanix.GyCallBack;

/**
 * The login callback that AuthManager keeps for the auth page's result: a GyCallBack that also
 * takes an error as code and message (CallbackWrapper implements it).
 */
public interface ELoginCallback extends GyCallBack {

    /**
     * Reports a failure; msg is the failure JSON or a plain message.
     */
    void onError(int code, String msg);
}
