package com.geetest.onelogin.operator;

import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * Requests the login token with extra data, signature and the access code that the pre-token step
 * stored through setCallbackUrl.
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
        UniAuthHelper.getInstance(owner.context).getLoginToken(owner.config.getExtraData(), owner.config.getSignature(), owner.config.getCallbackUrl(), new TokenResultListener(this));
    }
}
