package NordaLin;

// Stand-in for the bundled components' command object: a command line, or a numbered command made of three text parts.

/**
 * A command that the FTP and SSH components run. The one-argument form is the command line itself. The
 * four-argument form (the adapters name it code/id and first, second, third / cursor, sql, command) is
 * command number id whose line is its non-empty text parts joined by single spaces; the SSH component
 * reports that number with the command's data.
 */
public class TextCommand {
    private final int id;
    private final String text;

    public TextCommand(String text) {
        this.id = 0;
        this.text = text;
    }

    public TextCommand(int id, String first, String second, String third) {
        StringBuilder line = new StringBuilder();
        for (String part : new String[]{first, second, third}) {
            if (part != null && !part.isEmpty()) {
                line.append(line.length() > 0 ? " " : "").append(part);
            }
        }
        this.id = id;
        this.text = line.toString();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
