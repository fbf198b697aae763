package com.jallanex.hk.helper;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

/**
 * Encrypts the backend's request field "u" and decrypts its replies: AES-256-CBC with PKCS7
 * padding, the key the SHA-256 of the password, a zero IV, Base64 without line breaks (AESCrypt).
 */
public class CryptoHelper {

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        return AESCrypt.encrypt(key, text);
    }

    /**
     * A wrong key, a corrupted text, a text that is not Base64 or no text at all all throw
     * GeneralSecurityException.
     */
    public static String decrypt(String key, String text) throws GeneralSecurityException {
        if (text == null) {
            throw new GeneralSecurityException("no cipher text");
        }
        try {
            return AESCrypt.decrypt(key, text);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
