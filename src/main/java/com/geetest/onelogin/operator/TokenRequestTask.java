package com.geetest.onelogin.operator;

import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * Requests the login token with the operator app id, app key and the access code that the pre-token step
 * stored through setAccessCode.
 */
class TokenRequestTask implements Runnable {
    final UnicomFlow owner;
    final long startTime;

    TokenRequestTask(UnicomFlow unicomFlow, long start) {
        owner = unicomFlow;
        startTime = start;
    }

    @Override
    public void run() {
        UniAuthHelper.getInstance(owner.context).getLoginToken(owner.config.getOperatorAppId(), owner.config.getOperatorAppKey(), owner.config.getAccessCode(), new TokenResultListener(this));
    }
}
