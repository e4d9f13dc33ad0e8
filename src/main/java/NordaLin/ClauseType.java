/*
 * Kinds of clause in a SQL statement, with NONE meaning no clause.
 */
package NordaLin;

public enum ClauseType
{
    NONE,
    COLUMNS,
    TABLE,
    CRITERIA,
    GROUPBY,
    WITH,
    HAVING,
    ORDERBY,
    NESTED_QUERY,
    OFFSET,
    LIMIT,
    VALUES
}
