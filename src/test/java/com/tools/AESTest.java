/*
 * Checks the AES helper. encode and decode round-trip text under a 16-character key. decode throws
 * a RuntimeException on plain JSON and on ciphertext made with another key. With Conscrypt on,
 * encoding a fixed text gives a fixed expected string.
 */
package com.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

    @Test
    public void encodeThenDecodeGivesTheText() {
        // The sample text includes non-ASCII characters, so the round trip must keep them intact.
        String cipher = AES.encode("{\"userId\":\"7\",\"name\":\"张三\"}", "AES_KEY_16_BYTES");
        assertNotEquals("{\"userId\":\"7\",\"name\":\"张三\"}", cipher);
        assertEquals("{\"userId\":\"7\",\"name\":\"张三\"}", AES.decode(cipher, "AES_KEY_16_BYTES"));
    }

    @Test
    public void decodeThrowsOnPlainJsonAndOnAnotherKey() {
        try {
            // A plain JSON reply has to make decode throw, rather than come back as if it had been
            // decrypted.
            AES.decode("{\"success\":false}", "AES_KEY_16_BYTES");
            fail("plain reply taken for ciphertext");
        } catch (RuntimeException expected) {
        }
        try {
            // AES.defaultTokes serves as the other key; decoding with it must throw.
            AES.decode(AES.encode("{\"success\":true}", "AES_KEY_16_BYTES"), AES.defaultTokes);
            fail("decoded with another key");
        } catch (RuntimeException expected) {
        }
    }

    //Android 的 SHA1PRNG（Conscrypt）不理会种子：密钥仍须与 JVM 的 SHA1PRNG 给出的相同
    @Test
    @ConscryptMode(ConscryptMode.Mode.ON)
    public void theKeyIsTheSameWithAndroidsSecureRandom() {
        // Comparing against a fixed string also requires encode to be deterministic for the same
        // text and key.
        assertEquals("F96DE902AA02405748FDB31027E990D8D947CC4015A5DF4618A673CB9803C4C1", AES.encode("{\"success\":true}", "AES_KEY_16_BYTES"));
    }
}
