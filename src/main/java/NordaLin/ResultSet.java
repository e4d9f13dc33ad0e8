/*
 * Holds the answer to a request in one of three forms, each built only through its factory: error,
 * OK or rows. The kind is told apart by the fields that are set: a nonzero code for an error, and
 * columns for rows.
 */
package NordaLin;

import java.util.List;

/**
 * The answer to one request: an error, an OK with its row count and statement id, or columns and
 * rows.
 */
public class ResultSet {
    /** MySQL's ER_UNKNOWN_STMT_HANDLER. */
    public static final int UNKNOWN_STATEMENT = 1243;

    /**
     * 0 for OK and rows results; nonzero only when built by error.
     */
    private final int errorCode;
    private final String message;
    private final long updateCount;
    private final int statementId;
    /**
     * Null unless built by rows; both lists are kept as passed.
     */
    private final List<String> columns;
    private final List<Object[]> rows;

    private ResultSet(int errorCode, String message, long updateCount, int statementId, List<String> columns,
            List<Object[]> rows) {
        this.errorCode = errorCode;
        this.message = message;
        this.updateCount = updateCount;
        this.statementId = statementId;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * The message may be null, as it is in row-count answers.
     */
    public static ResultSet ok(long updateCount, int statementId, String message) {
        return new ResultSet(0, message, updateCount, statementId, null, null);
    }

    public static ResultSet error(int errorCode, String message) {
        return new ResultSet(errorCode, message, 0, 0, null, null);
    }

    public static ResultSet rows(int statementId, List<String> columns, List<Object[]> rows) {
        return new ResultSet(0, null, 0, statementId, columns, rows);
    }

    /**
     * For example, id 7 with command "result" gives code 1243 and "Unknown prepared statement
     * handler (7) given to result".
     */
    public static ResultSet unknownStatement(int id, String command) {
        return error(UNKNOWN_STATEMENT, "Unknown prepared statement handler (" + id + ") given to " + command);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public long getUpdateCount() {
        return updateCount;
    }

    public int getStatementId() {
        return statementId;
    }

    public List<String> getColumns() {
        return columns;
    }

    public List<Object[]> getRows() {
        return rows;
    }
}
