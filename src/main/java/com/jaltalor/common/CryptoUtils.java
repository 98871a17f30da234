/*
 * encrypt and decrypt undo each other only with the same key string and character set, because
 * both hash the key bytes in that set. decrypt relies on the layout encrypt writes: the first 16
 * decoded bytes are the IV and the rest is the cipher text. Every call to encrypt draws a new IV,
 * so the same text gives different output each time.
 */
package com.jaltalor.common;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts requests and decrypts answers: AES/CBC with the SHA-256 of the key, a random IV before the
 * cipher text, all in Base64. The third argument is the text's character set.
 */
public final class CryptoUtils {
    public static final String KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text, String key, String charset) throws UnsupportedEncodingException {
        byte[] plain = text.getBytes(charset);
        try {
            // 16 bytes is the AES block size, and decrypt reads back exactly this many.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key, charset), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            // copyOf pads the IV with zeros up to the full length, and the arraycopy fills that
            // tail with the cipher text; a 5-byte text pads to one 16-byte block, so out is 32
            // bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            // Wrapping cipher errors as unchecked leaves callers to handle only the character-set
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key, String charset) throws Exception {
        // trim drops whitespace around the text, such as a trailing newline in a response body.
        // Input shorter than 16 bytes fails when the IV is built, and a wrong key or damaged text
        // fails in doFinal.
        byte[] in = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key, charset), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), charset);
    }

    private static SecretKeySpec secretKey(String key, String charset)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // SHA-256 always yields 32 bytes, so a key string of any length gives a 256-bit AES key.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(charset)), "AES");
    }
}
