/*
 * Turns text into Base64 AES ciphertext and back; each call builds a fresh AES-128 CBC cipher with
 * PKCS5 padding from the key and IV strings. encrypt wraps any security failure in
 * IllegalStateException, while decrypt throws it on, so a BadPaddingException from a wrong key,
 * for example, reaches decrypt's caller.
 */
package com.jaltalor.util;

import com.jaltalor.ad.AdConstants;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the config and event requests, as Base64 text. Key and IV of any length are
 * made into AES's length by an MD5 digest.
 */
public final class CryptoUtils {
    /**
     * encrypt and decrypt take their key as an argument and never read this field.
     */
    public static final String key = AdConstants.cipherKey;

    public static String encrypt(String content, String key, String iv) throws UnsupportedEncodingException {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String content, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        // trim() drops surrounding whitespace such as a trailing newline, which the basic Base64
        // decoder would reject.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getDecoder().decode(content.trim()));
        return new String(decrypted, "UTF-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(md5(iv)));
        return cipher;
    }

    private static byte[] md5(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }
}
