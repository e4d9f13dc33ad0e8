/*
 * Checks that the text and binary cipher adapters encrypt with AES/CBC/PKCS5Padding under their
 * defaults. Each adapter must report its algorithm and one progress event to its listener. A
 * failure must surface as an unchecked RuntimeScriptException.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherAdaptersTest {
    static class Events implements TextCipherListener, BinaryCipherListener {
        final List<String> seen = new ArrayList<>();

        public void onStatus(int status, String value) {
            seen.add("status " + value);
        }

        public void onProgress(long position, int length) {
            seen.add("progress " + position + "/" + length);
        }
    }

    @Test
    void processEnciphersAndForwardsEvents() throws Exception {
        // Defaults: empty Key, so the key comes from the (empty) KeyPassword; zero IV.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(new byte[0]), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Decrypting each output with an independently built cipher proves both adapters produce
        // the same scheme and key.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        Events text = new Events();
        Events binary = new Events();
        String a = new TextCipherAdapter(text).process("secret text");
        String b = new BinaryCipherAdapter(binary).process("secret text");
        for (String out : new String[]{a, b}) {
            assertNotEquals("secret text", out);
            // Outputs hold one char per byte in ISO-8859-1, so getBytes restores the ciphertext
            // exactly. The plaintext is read back as UTF-8.
            assertEquals("secret text", new String(c.doFinal(out.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8));
        }
        for (Events e : new Events[]{text, binary}) {
            // Progress 11/11 counts the eleven bytes of the input, reported once as a whole.
            assertEquals(List.of("status AES/CBC/PKCS5Padding", "progress 11/11"), e.seen);
        }
    }

    @Test
    void failingCipherIsUnchecked() {
        // A null input makes the cipher fail, and the checked CipherException becomes the cause.
        RuntimeScriptException e = assertThrows(RuntimeScriptException.class, () -> new TextCipherAdapter().process(null));
        assertInstanceOf(CipherException.class, e.getCause());
        assertThrows(RuntimeScriptException.class, () -> new BinaryCipherAdapter().process(null));
    }
}
