/*
 * Holds a result JSON so it can be posted to the main thread for deliverResult.
 */
package com.geetest.onelogin.callback;

import org.json.JSONObject;

final class ResultTask implements Runnable {
    final JSONObject result;

    ResultTask(JSONObject json) {
        result = json;
    }

    @Override
    public void run() {
        CallbackDispatcher.deliverResult(result);
    }
}
