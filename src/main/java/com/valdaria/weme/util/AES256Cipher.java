/*
 * Encrypts and decrypts strings with AES in CBC mode. Encryption puts a fresh random 16-byte IV in
 * front of the cipher text and Base64-encodes the whole, so decodeString reads the IV back from
 * the first 16 bytes of its input. Both directions build their Cipher through getCipher from the
 * key's UTF-8 bytes.
 */
package com.valdaria.weme.util;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) with the key's UTF-8 bytes (a 32-character key). The text form is
 * Base64 of a random IV followed by the cipher text.
 */
public final class AES256Cipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String CHARSET = "UTF-8";

    /**
     * Shared by every call, so one text under one key encodes differently each time.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private AES256Cipher() {
    }

    public static String encodeString(String key, String data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(CHARSET));
        // Layout is the IV in bytes 0 to 15, then the cipher text; e.g. 5 bytes of text pad to one
        // 16-byte block, giving 32 bytes before Base64.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decodeString(String key, String data) throws Exception {
        byte[] input = Base64.decode(data, Base64.NO_WRAP);
        // The first 16 bytes are the IV that encodeString wrote; only the rest is decrypted.
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(input, IV_LENGTH));
        return new String(cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH), CHARSET);
    }

    private static Cipher getCipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 byte count picks the AES variant, so 32 bytes gives AES-256; any length
        // other than 16, 24 or 32 makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(CHARSET), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
