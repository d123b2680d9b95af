/*
 * Supplies the DNS of the app's OkHttp clients as a lazily created singleton. Every lookup goes to
 * OkHttp's Dns.SYSTEM, which resolves through InetAddress.getAllByName and throws
 * UnknownHostException when nothing is found.
 */
package com.app.model.net;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS of the app's OkHttp clients: the system's lookup.
 */
public class OkHttpDns implements Dns {
    private static OkHttpDns instance;

    private OkHttpDns() {
    }

    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
