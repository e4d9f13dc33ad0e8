package NordaLin;

/** What the server asks of the filter on one column. */
public class ColumnRestriction {
    /** The kind of restriction. */
    public enum Type {
        /** The column's filter must be sent to the server: the request cannot be made without it. */
        Ultimate,
        /** An IN on the column may send at most limit values. */
        RestrictedIn
    }

    /**
     * Both fields are fixed at construction, and nothing here checks that limit is -1 or positive.
     */
    public final Type type;
    /** The most values an IN may send; -1 for no limit. */
    public final int limit;

    public ColumnRestriction(Type type, int limit) {
        this.type = type;
        this.limit = limit;
    }
}
