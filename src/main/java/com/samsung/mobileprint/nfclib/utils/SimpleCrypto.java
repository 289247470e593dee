package com.samsung.mobileprint.nfclib.utils;

import org.apache.commons.codec.binary.Hex;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts such as the Wi-Fi Direct PIN of MP-connect records. The key is the
 * seed itself when it is an AES key length (16, 24 or 32 bytes), else the first 16 bytes of the
 * SHA-256 of the seed. The cipher text travels as hex text.
 */
public class SimpleCrypto {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private SimpleCrypto() {
    }

    public static String encrypt(byte[] seed, String cleartext) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(seed));
        return new String(Hex.encodeHex(cipher.doFinal(cleartext.getBytes(UTF8))));
    }

    public static String decrypt(byte[] seed, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(seed));
        return new String(cipher.doFinal(Hex.decodeHex(encrypted.trim().toCharArray())), UTF8);
    }

    private static SecretKeySpec getKey(byte[] seed) throws Exception {
        byte[] key = seed;
        if (seed.length != 16 && seed.length != 24 && seed.length != 32) {
            key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
        }
        return new SecretKeySpec(key, "AES");
    }
}
