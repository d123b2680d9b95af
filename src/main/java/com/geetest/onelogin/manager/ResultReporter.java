package com.geetest.onelogin.manager;

import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.utils.TaskExecutor;
import com.geetest.onepassv2.g.NetworkUtils;

import org.json.JSONObject;

/**
 * Sends each result to the sign-in server's client report.
 */
public class ResultReporter {
    /** The report's client time: yyyyMMddHHmmssSSS. */
    public static String formatTime(long time) {
        return NetworkUtils.formatTimestamp(time);
    }

    /** Posts the result code and its data in the background (ClientReportTask); skipped without a server URL. */
    public static void report(SessionConfig config, String code, JSONObject metadata) {
        // Without a config or a base URL there is nowhere to post, so the result is dropped
        // without a report.
        if (config == null || config.getBaseUrl() == null) {
            return;
        }
        // Queued on the single upload thread, so reports go out in the order of the calls.
        TaskExecutor.getInstance().execute(new ClientReportTask(config, code, metadata));
    }
}
