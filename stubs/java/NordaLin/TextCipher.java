package NordaLin;

// Stand-in for the bundled text cipher component: AES/CBC/PKCS5Padding through javax.crypto, via BinaryCipher.

/**
 * Text cipher component: a BinaryCipher at its defaults, raising the same events.
 */
public class TextCipher {
    public boolean initializing;
    private final BinaryCipher cipher;

    public TextCipher(TextCipherEvents events, Object owner) {
        cipher = new BinaryCipher(events, owner);
    }

    public void setOverwrite(boolean overwrite) throws CipherException {
        cipher.setOverwrite(overwrite);
    }

    public void setInputFile(String inputFile) throws CipherException {
        cipher.setInputFile(inputFile);
    }

    public void setOutputFile(String outputFile) throws CipherException {
        cipher.setOutputFile(outputFile);
    }

    public void setKey(byte[] key) throws CipherException {
        cipher.setKey(key);
    }

    public void setIV(byte[] iv) throws CipherException {
        cipher.setIV(iv);
    }

    public void setInputMessage(byte[] inputMessage) throws CipherException {
        cipher.setInputMessage(inputMessage);
    }

    public void setKeyPassword(String keyPassword) throws CipherException {
        cipher.setKeyPassword(keyPassword);
    }

    public void setUseHex(boolean useHex) throws CipherException {
        cipher.setUseHex(useHex);
    }

    public void setUseBase64(boolean useBase64) throws CipherException {
        cipher.setUseBase64(useBase64);
    }

    public String transform(String value) throws CipherException {
        return cipher.transform(value);
    }
}
