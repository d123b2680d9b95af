package com.app.util;

import com.app.model.RuntimeData;

/**
 * Paths of the page templates.
 */
public class WeexUtil {

    // 模板 js 目录（应用私有目录下的 weex）
    public static String getWeexJsPath() {
        // Lives in internal storage, so other apps cannot read it; Util.getAnalysisZipJson reads
        // dist/app.json under it.
        return RuntimeData.getInstance().getContext().getFilesDir() + "/weex";
    }
}
