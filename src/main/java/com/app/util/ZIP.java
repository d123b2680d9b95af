package com.app.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Compression helpers.
 */
public class ZIP {

    // gzip 解压为字符串，charset 为空时用 UTF-8
    public static String gzipDecode(byte[] data, String charset) throws IOException {
        // Data that is not gzip throws IOException here, before anything is read.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream; 0 cannot occur with a non-empty buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(TextUtils.isEmpty(charset) ? "UTF-8" : charset);
    }
}
