package com.app.util;

import java.io.IOException;

/**
 * Compression helpers.
 */
public class ZIP {

    // gzip 解压为字符串，charset 为空时用 UTF-8
    public static String gzipDecode(byte[] data, String charset) throws IOException {
        return null;
    }
}
