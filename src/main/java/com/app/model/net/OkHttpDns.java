package com.app.model.net;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * DNS of the app's OkHttp clients: the system's lookup, falling back to the last good answer for a
 * host while the lookup fails (e.g. a reconnect during a DNS hiccup).
 */
public class OkHttpDns implements Dns {
    private static OkHttpDns instance;
    private final Map<String, List<InetAddress>> lastGood = new ConcurrentHashMap<String, List<InetAddress>>();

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
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            lastGood.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> cached = lastGood.get(hostname);
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
