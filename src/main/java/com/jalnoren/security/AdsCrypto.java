package com.jalnoren.security;

import android.util.Base64;

import com.jalnoren.manager.TokenManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The promotion API's encoding. Each run of the app has its own AES key, sent in Base64 with every
 * request; the request's data and the token are encrypted with it, and the server answers under
 * it. An encrypted text is Base64 of a random 16-byte IV followed by AES/CBC/PKCS5Padding of the
 * UTF-8 text.
 */
public class AdsCrypto {

    /**
     * Built once per process, so one key serves every request until the process ends.
     */
    private static final AdsCrypto instance = new AdsCrypto();

    private final SecretKeySpec key;

    private AdsCrypto() {
        // 16 random bytes make an AES-128 key.
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        key = new SecretKeySpec(raw, "AES");
    }

    public static AdsCrypto getInstance() {
        return instance;
    }

    public String getEnAesKey() {
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    public String getEnToken() {
        return encrypt(TokenManager.getInstance().getToken());
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on every call, so equal texts encrypt differently.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The IV comes first, then the ciphertext: "hello" (5 bytes) pads to 16, giving 32
            // bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public String decryptResponse(String body) throws GeneralSecurityException {
        byte[] in = Base64.decode(body, Base64.NO_WRAP);
        // Fewer than 16 bytes cannot even hold the IV.
        if (in.length < 16) {
            throw new GeneralSecurityException("Answer too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
