package com.jalnoren.plugin.parentcenter.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key, as the signed requests need.
 */
public class RsaUtil {

    /**
     * The key from its Base64 X.509 form.
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        // Whitespace and line breaks in the key text are dropped before decoding.
        byte[] encoded = Base64.getDecoder().decode(key.replaceAll("\\s", ""));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * PKCS#1 blocks, as long data needs several.
     */
    public static byte[] encryptByPublicKey(byte[] data, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The key must be an RSAPublicKey, as the block size comes from its modulus. PKCS#1 v1.5
        // padding takes 11 bytes of each block, so a 2048-bit key carries 256 - 11 = 245 data
        // bytes.
        int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block encrypts to a full modulus-length output: 500 bytes under a 2048-bit key make
        // 3 blocks, 768 bytes. Empty data gives an empty result.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
