package com.lanlalin.login.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs passwords and codes the way the game server expects them: lower-case hex MD5 of the UTF-8 text. */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    public static String sign(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String signaturePassword(String password) {
        return sign(password);
    }
}
