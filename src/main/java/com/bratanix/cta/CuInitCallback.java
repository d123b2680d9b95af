package com.bratanix.cta;

import com.g.bratanix.util.GyLog;
import com.unicom.xiaowo.login.ResultListener;

/**
 * Answer of the CU SDK's init before a number check; only logged, the access code's answer decides.
 */
class CuInitCallback implements ResultListener {
    final AuthManager manager;

    CuInitCallback(AuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(String result) {
        // Only logs; the access code's answer decides the outcome.
        GyLog.log("cu init:" + result + " operator:" + manager.operatorType);
    }
}
