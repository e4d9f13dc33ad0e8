/*
 * Defines an ALTER statement of type ALTER_COLUMN over the given clauses, with all three flags
 * false.
 */
package NordaLin;

public final class AlterColumnStatement
        extends AlterStatement {
    public AlterColumnStatement(NodeList<AlterClause> queries) {
       super(AlterType.ALTER_COLUMN, queries, false, false, false);
    }


}
