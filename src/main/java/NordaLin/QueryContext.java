package NordaLin;

import java.io.ByteArrayOutputStream;
import java.text.Format;

/**
 * What a query runs with: its connection's options, the format and quoting style values are
 * written in, and the output its results go to.
 */
public class QueryContext {
    /** Values written as quoted SQL string literals (any other style writes them as they are). */
    public static final int STYLE_QUOTED = 1;

    private final ConnectionSettings options;
    private final Format format;
    private final int style;
    /**
     * Each context owns its own stream, and what is written to it stays until someone reads it
     * through getOutput.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public QueryContext(ConnectionSettings options, Format format, int style) {
        this.options = options;
        this.format = format;
        // style is stored without a range check.
        this.style = style;
    }

    public ConnectionSettings getOptions() {
        return options;
    }

    public Format getFormat() {
        return format;
    }

    public int getStyle() {
        return style;
    }

    /**
     * This is the live stream, so writers and readers share the same buffer.
     */
    public ByteArrayOutputStream getOutput() {
        return output;
    }
}
