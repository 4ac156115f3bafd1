package com.lanrelio.frame.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * MD5 digests and the URL-safe encoding of token and ticket values.
 */
public class EncryptUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5(String value) {
        try {
            // MD5 is required on every Java platform, so the catch is not expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String value) {
        // The URL decoder accepts input without padding, so decode(encode(s)) returns s.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A value that is not in that encoding decodes to the empty string.
     */
    public static String decode(String value) {
        try {
            return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
