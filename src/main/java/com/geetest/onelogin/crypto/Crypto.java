package com.geetest.onelogin.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encryption of the risk info: AES-128/CBC/PKCS5 with the session's 16-character origin key, a random
 * IV put before the cipher text, Base64 (no wrap). The sign-in server knows the key from the pre-token request.
 */
public class Crypto {
    /** Encrypts text with the key; "" when that fails. */
    public static String encrypt(String text, String key) {
        try {
            // A fresh IV per call makes equal texts give different output. The IV goes in front of
            // the cipher text so the receiver can read it back.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            // PKCS5 pads to whole 16-byte blocks. For example, 20 bytes of text seal to 32; with
            // the 16-byte IV that is 48 bytes, or 64 Base64 characters.
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Even empty text yields 32 bytes, so "" only ever means a failure, such as a bad key
            // length or null input.
            return "";
        }
    }
}
