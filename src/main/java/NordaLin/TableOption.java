package NordaLin;

/** An option attached to a table reference; this grammar has none. */
public class TableOption {
}
