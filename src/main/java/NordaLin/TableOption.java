package NordaLin;

/** An option text attached to a table reference. */
public class TableOption {
    private final String text;

    public TableOption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
