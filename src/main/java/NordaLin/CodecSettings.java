package NordaLin;

import java.util.Properties;

/**
 * The named settings a codec is configured with.
 */
public class CodecSettings extends Properties {
}
