package com.sec.mobileprint.printservice.plugin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Reversible encryption of the text columns of the manual printer database, as Base64 of
 * AES/CBC/PKCS5Padding. The key and IV are fixed in the app, so the same text always gives the
 * same cipher text: ManualDeviceDb finds duplicates by comparing encrypted values, and values
 * shipped in the app's assets decrypt on every device.
 */
public final class ManualDBUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "manual_devices.db";

    private ManualDBUtil() {
    }

    /**
     * @return the cipher text, or null for null input or when encryption fails.
     */
    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            final byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Timber.w(e, "encrypt() failed");
            return null;
        }
    }

    /**
     * @return the plain text, or null for null input or a value that is not valid cipher text,
     * such as a row stored before encryption.
     */
    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            final byte[] decrypted = createCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher createCipher(int mode) throws GeneralSecurityException {
        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }
}
