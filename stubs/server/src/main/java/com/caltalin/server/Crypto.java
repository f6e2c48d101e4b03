// Stand-in for the app's backend: the app's own AES scheme (as in the app's en_Coder.encrypt/decrypt).
package com.caltalin.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/** AES-256/ECB/PKCS5 with the key drawn from SHA1PRNG seeded by the key text; upper-case hex. */
final class Crypto {
    private static final Map<String, SecretKeySpec> KEYS = new ConcurrentHashMap<>();

    private Crypto() {
    }

    private static SecretKeySpec key(String key) {
        return KEYS.computeIfAbsent(key, k -> {
            try {
                KeyGenerator kg = KeyGenerator.getInstance("AES");
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                random.setSeed(k.getBytes(StandardCharsets.UTF_8));
                kg.init(256, random);
                return new SecretKeySpec(kg.generateKey().getEncoded(), "AES");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when content is not hex ciphertext made with this key. */
    static String decrypt(String content, String key) {
        if (content == null || content.isEmpty() || content.length() % 32 != 0) {
            return null;
        }
        byte[] in = new byte[content.length() / 2];
        for (int i = 0; i < in.length; i++) {
            int hi = Character.digit(content.charAt(2 * i), 16);
            int lo = Character.digit(content.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            in[i] = (byte) (hi * 16 + lo);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
