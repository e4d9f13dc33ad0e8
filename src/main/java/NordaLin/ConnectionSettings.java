package NordaLin;

import java.nio.charset.Charset;

/**
 * The settings of one client connection: the character set its text travels in.
 */
public class ConnectionSettings {
    /**
     * Fixed for the life of the connection; this class has no setter.
     */
    private final Charset charset;

    public ConnectionSettings(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }
}
