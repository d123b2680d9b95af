package com.bratanix.cta;

import cn.com.chinatelecom.gateway.lib.InitListener;

import com.g.bratanix.util.GyLog;

/**
 * Answer of the CT gateway SDK's init before a number check; only logged, the pre-code's answer
 * decides.
 */
class CtInitCallback implements InitListener {
    final AuthManager manager;

    CtInitCallback(AuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(String result) {
        // Only logs; operatorType is read when the answer arrives, not when init started.
        GyLog.log("ct init:" + result + " operator:" + manager.operatorType);
    }
}
