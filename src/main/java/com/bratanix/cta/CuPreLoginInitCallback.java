package com.bratanix.cta;

import com.g.bratanix.util.GyLog;
import com.unicom.xiaowo.login.ResultListener;

/**
 * Answer of the CU SDK's init before a pre-login; only logged, the pre-login's own answer decides.
 */
class CuPreLoginInitCallback implements ResultListener {
    final PreLoginManager preLogin;

    CuPreLoginInitCallback(PreLoginManager preLogin) {
        this.preLogin = preLogin;
    }

    @Override
    public void onResult(String result) {
        // Only logs; timeout is read when the answer arrives.
        GyLog.log("cu preLogin init:" + result + " timeout:" + preLogin.timeout);
    }
}
