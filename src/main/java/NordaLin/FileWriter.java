package NordaLin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Writes a procedure's text output to a file (a mode other than CREATE_NEW replaces it); a relative
 * name goes under the Location folder when set.
 */
public final class FileWriter {
    /** Refuses a file that exists. */
    public static final int CREATE_NEW = 1;

    private FileWriter() {
    }

    public static void writeFile(ConnectionContext context, String content, String fileName, int mode, boolean append)
            throws IOException {
        File file = new File(fileName);
        String location = context.getConnectionProperties().getProperty("Location");
        // An absolute name is used as it stands, whatever Location says.
        if (!file.isAbsolute() && !StringUtils.isEmpty(location)) {
            file = new File(location, fileName);
        }
        // Appending keeps what is there; otherwise CREATE_NEW fails on an existing file, and any
        // other mode cuts the file to zero length first.
        StandardOpenOption open = append ? StandardOpenOption.APPEND
                : mode == CREATE_NEW ? StandardOpenOption.CREATE_NEW : StandardOpenOption.TRUNCATE_EXISTING;
        // CREATE lets APPEND and TRUNCATE_EXISTING make a file that is missing; when CREATE_NEW is
        // given, CREATE is ignored.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE, open);
    }
}
