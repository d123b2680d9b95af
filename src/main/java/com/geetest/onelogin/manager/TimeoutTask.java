/*
 * Fires once after the configured delay. If the session has not completed, it marks the session
 * timed out, reports TIMEOUT and cancels the manager's request task.
 */
package com.geetest.onelogin.manager;

import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.constants.ErrorCodes;

class TimeoutTask implements Runnable {
    final AuthManager manager;
    
    TimeoutTask(AuthManager authManager) {
        manager = authManager;
    }
    
    @Override
    public void run() {
        // A session already marked completed makes this a no-op, so the caller gets no second
        // result.
        if (manager.config.isCompleted()) {
            return;
        }
        // Set before dispatching, so reply listeners that check isTimedOut drop replies that
        // arrive late.
        manager.config.setTimedOut(true);
        CallbackDispatcher.dispatchResult(manager.config, ResultJsonBuilder.buildResultJson(ErrorCodes.TIMEOUT, manager.config, 
                ResultJsonBuilder.buildMessageJson("Time out")));
        manager.cancel();
    }

}
