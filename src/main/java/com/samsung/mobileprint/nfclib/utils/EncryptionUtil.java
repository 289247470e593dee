/*
 * Generates a fresh AES key as raw bytes and encrypts such bytes under an RSA public key supplied
 * in X.509 encoded form. On a caught exception, both methods log it and return null instead of
 * throwing.
 */
package com.samsung.mobileprint.nfclib.utils;

import com.samsung.mobileprint.nfclib.NFCLog;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptionUtil {

    public static byte[] generateRandomAES() {
        byte[] encoded = null;
        try {

            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // A 128-bit key, so getEncoded returns 16 bytes.
            keyGen.init(128);
            SecretKey secretKey = keyGen.generateKey();
            encoded = secretKey.getEncoded();

        } catch (NoSuchAlgorithmException e) {
            NFCLog.printStackTrace(e);
        }

        return encoded;
    }

    public static byte[] encryptAESKey(byte[] AesKey, byte[] publicKeyBytes) {

        byte[] cipherText = null;
        try {

            // Requests the provider registered as BC; if it is absent, the exception is caught
            // below and null is returned.
            Cipher cipher = Cipher.getInstance("RSA", "BC");

            KeyFactory keyFact = KeyFactory.getInstance("RSA");
            // publicKeyBytes must be a DER-encoded X.509 SubjectPublicKeyInfo, or key generation
            // throws and null is returned.
            PublicKey publicKey = keyFact.generatePublic(new X509EncodedKeySpec(publicKeyBytes));

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            cipherText = cipher.doFinal(AesKey);

        } catch (Exception e) {
            NFCLog.printStackTrace(e);
        }

        return cipherText;
    }

}
