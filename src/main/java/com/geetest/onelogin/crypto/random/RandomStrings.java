/*
 * Builds random strings of letters and digits, with each character picked independently and
 * uniformly from the 62 in CHARS by one shared SecureRandom.
 */
package com.geetest.onelogin.crypto.random;

import java.security.SecureRandom;

public class RandomStrings {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random string of letters and digits of that length. */
    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61. A length of 0 returns an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
