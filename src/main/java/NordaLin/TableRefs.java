package NordaLin;

/** Tells the kinds of table reference apart. */
final class TableRefs {
    private TableRefs() {
    }

    /** A table named by itself: not a derived table and not a nested join. */
    static boolean isPlainTable(ParseContext context) {
        // All three must hold; a null table name also rules the table out.
        return !context.isDerived() && !context.isNested() && context.getTableName() != null;
    }
}
