package NordaLin;

// Stand-in for the bundled block cipher component: enciphers through javax.crypto with the settings given.

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block cipher component: Algorithm 0..3 = AES, DES, DESede, Blowfish; CipherMode 0..4 = CBC, ECB,
 * CFB, OFB, CTR; PaddingMode 0..1 = PKCS5Padding, NoPadding. An empty Key is derived from KeyPassword
 * (its SHA-256 digest, cut to the key length); an empty IV is all zero bytes.
 */
public class BinaryCipher {
    private static final String[] ALGORITHMS = {"AES", "DES", "DESede", "Blowfish"};
    private static final int[] KEY_LENGTHS = {16, 8, 24, 16};
    private static final String[] MODES = {"CBC", "ECB", "CFB", "OFB", "CTR"};
    private static final String[] PADDINGS = {"PKCS5Padding", "NoPadding"};

    public boolean initializing;
    private final BinaryCipherEvents events;
    private int algorithm;
    private int cipherMode;
    private int paddingMode;
    private boolean overwrite;
    private boolean useHex;
    private boolean useBase64;
    private String inputFile = "";
    private String outputFile = "";
    private String keyPassword = "";
    private byte[] key = new byte[0];
    private byte[] iv = new byte[0];
    private byte[] inputMessage = new byte[0];

    public BinaryCipher(BinaryCipherEvents events, Object owner) {
        this.events = events;
    }

    public void setAlgorithm(int algorithm) throws CipherException {
        this.algorithm = index(algorithm, ALGORITHMS.length, "Algorithm");
    }

    public void setCipherMode(int cipherMode) throws CipherException {
        this.cipherMode = index(cipherMode, MODES.length, "CipherMode");
    }

    public void setPaddingMode(int paddingMode) throws CipherException {
        this.paddingMode = index(paddingMode, PADDINGS.length, "PaddingMode");
    }

    public void setOverwrite(boolean overwrite) throws CipherException {
        this.overwrite = overwrite;
    }

    public void setInputFile(String inputFile) throws CipherException {
        this.inputFile = inputFile;
    }

    public void setOutputFile(String outputFile) throws CipherException {
        this.outputFile = outputFile;
    }

    public void setKey(byte[] key) throws CipherException {
        this.key = key;
    }

    public void setIV(byte[] iv) throws CipherException {
        this.iv = iv;
    }

    public void setInputMessage(byte[] inputMessage) throws CipherException {
        this.inputMessage = inputMessage;
    }

    public void setKeyPassword(String keyPassword) throws CipherException {
        this.keyPassword = keyPassword;
    }

    public void setUseHex(boolean useHex) throws CipherException {
        this.useHex = useHex;
    }

    public void setUseBase64(boolean useBase64) throws CipherException {
        this.useBase64 = useBase64;
    }

    /**
     * Enciphers the value (else InputFile, else InputMessage) and returns the result as hex, Base64
     * or ISO-8859-1 text; it is also written to OutputFile when one is set.
     */
    public String transform(String value) throws CipherException {
        String transformation = ALGORITHMS[algorithm] + "/" + MODES[cipherMode] + "/" + PADDINGS[paddingMode];
        try {
            if (value == null && inputFile.isEmpty() && inputMessage.length == 0) {
                throw new CipherException("No input to transform.", null);
            }
            byte[] input = !inputFile.isEmpty() ? Files.readAllBytes(Path.of(inputFile))
                    : value != null ? value.getBytes(StandardCharsets.UTF_8) : inputMessage;
            events.onStatus(0, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] k = key.length > 0 ? key : Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(keyPassword.getBytes(StandardCharsets.UTF_8)), KEY_LENGTHS[algorithm]);
            SecretKeySpec spec = new SecretKeySpec(k, ALGORITHMS[algorithm]);
            if (cipherMode == 1) {
                cipher.init(Cipher.ENCRYPT_MODE, spec);
            } else {
                byte[] v = iv.length > 0 ? iv : new byte[cipher.getBlockSize()];
                cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(v));
            }
            byte[] out = new byte[cipher.getOutputSize(input.length)];
            int done = 0;
            for (int pos = 0; pos < input.length; pos += 4096) {
                int n = Math.min(4096, input.length - pos);
                done += cipher.update(input, pos, n, out, done);
                events.onProgress(pos + n, input.length);
            }
            done += cipher.doFinal(out, done);
            out = Arrays.copyOf(out, done);
            if (!outputFile.isEmpty()) {
                if (!overwrite && Files.exists(Path.of(outputFile))) {
                    throw new CipherException("Output file exists: " + outputFile, null);
                }
                Files.write(Path.of(outputFile), out);
            }
            return useHex ? HexFormat.of().formatHex(out) : useBase64 ? Base64.getEncoder().encodeToString(out)
                    : new String(out, StandardCharsets.ISO_8859_1);
        } catch (GeneralSecurityException | IOException e) {
            throw new CipherException(transformation + ": " + e.getMessage(), e);
        }
    }

    private static int index(int value, int count, String name) throws CipherException {
        if (value < 0 || value >= count) {
            throw new CipherException(name + " out of range: " + value, null);
        }
        return value;
    }
}
