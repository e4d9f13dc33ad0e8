package NordaLin;

/** A stored procedure that writes an API script (a schema file) from the context's inputs. */
public interface ApiScriptWriter {
    /**
     * Takes its inputs from the context; any failure surfaces as an SqlException.
     */
    void execute(ConnectionContext context) throws SqlException;

    String getOutputName();
}
