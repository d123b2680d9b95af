/*
 * Queues a TokenRecordTask for the given session on the shared TaskExecutor, so the caller returns
 * without waiting for the upload.
 */
package com.geetest.onelogin.manager;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.utils.TaskExecutor;

public class TokenRecordLauncher {
    public static void submit(SessionConfig config) {
        TaskExecutor.getInstance().execute(new TokenRecordTask(config));
    }
}
