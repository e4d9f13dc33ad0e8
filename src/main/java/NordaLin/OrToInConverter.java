/*
 * Walks a statement's conditions through the inherited QueryTreeRewriter, entering derived tables'
 * subqueries too. At each OR chain it flattens the terms, rewrites each one, groups equality tests
 * of a column against a literal by the column's lowercased text, and rebuilds the chain with each
 * group of two or more tests merged into one IN test.
 */
package NordaLin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Turns ORed equality tests of one column against literals into an IN list: a = 1 OR a = 2 becomes a IN (1, 2). */
public class OrToInConverter extends QueryTreeRewriter {
    /** Converts the conditions of the clause's statement, its derived tables included. */
    public void convert(FromClause from) throws Exception {
        Statement statement = from.getStatement();
        if (statement instanceof SelectStatement) {
            rewriteQuery(new QueryRoot((SelectStatement) statement));
        } else {
            // Any statement other than a SELECT gets only its WHERE clause rewritten.
            statement.setWhereClause(rewriteExpression(statement.getWhereClause()));
        }
    }

    @Override
    protected ParseContext rewriteTable(ParseContext table) throws Exception {
        // A derived table's subquery gets its own full walk before the base rewriter handles the
        // table.
        if (table.isDerived()) {
            rewriteQuery(new QueryRoot(table.getSubquery()));
        }
        return super.rewriteTable(table);
    }

    @Override
    protected Condition rewriteCondition(Condition condition) throws Exception {
        if (!isOr(condition)) {
            return super.rewriteCondition(condition);
        }
        List<Expression> terms = new ArrayList<Expression>();
        flatten(condition, terms);
        // each column's equality tests gather in its first one's place; other terms keep theirs
        Map<Object, List<Expression>> groups = new LinkedHashMap<Object, List<Expression>>();
        boolean changed = false;
        for (Expression term : terms) {
            Expression rewritten = rewriteExpression(term);
            changed |= rewritten != term;
            // Example: a = 1 OR x > 5 OR A = 3 gives keys "a", the x > 5 term object itself, then
            // "a" again, so the groups are [a = 1, A = 3] and [x > 5].
            Object key = isColumnEquality(rewritten)
                    ? ((ComparisonExpression) rewritten).getLeft().toString().toLowerCase() : rewritten;
            // A key seen before means two tests of one column will merge, so the chain must be
            // rebuilt.
            changed |= groups.containsKey(key);
            groups.computeIfAbsent(key, k -> new ArrayList<Expression>()).add(rewritten);
        }
        // Returning the same object lets an enclosing caller see the term as unchanged, as the !=
        // test above does.
        if (!changed) {
            return condition;
        }
        Expression result = null;
        for (List<Expression> group : groups.values()) {
            Expression term = group.get(0);
            // The IN test keeps the left column of the group's first term; the example gives a IN
            // (1, 3).
            if (group.size() > 1) {
                NodeList<Expression> values = new NodeList<Expression>();
                for (Expression equality : group) {
                    values.add(((ComparisonExpression) equality).getRight());
                }
                term = new ComparisonExpression(((ComparisonExpression) term).getLeft(), ComparisonOperator.IN,
                        new ValueExpression(values));
            }
            // Groups are joined left-deep with OR in first-seen order, so the example rebuilds as
            // a IN (1, 3) OR x > 5.
            result = result == null ? term : new AndExpression(result, LogicalOperator.Or, term);
        }
        return (Condition) result;
    }

    private static boolean isOr(Expression expression) {
        return expression instanceof AndExpression && ((AndExpression) expression).getOperator() == LogicalOperator.Or;
    }

    private static void flatten(Expression expression, List<Expression> terms) {
        if (isOr(expression)) {
            flatten(((AndExpression) expression).getLeft(), terms);
            flatten(((AndExpression) expression).getRight(), terms);
        } else {
            terms.add(expression);
        }
    }

    private static boolean isColumnEquality(Expression expression) {
        return expression instanceof ComparisonExpression
                && ((ComparisonExpression) expression).getOperator() == ComparisonOperator.EQUAL
                && ((ComparisonExpression) expression).getLeft() instanceof ColumnRef
                && ((ComparisonExpression) expression).getRight() instanceof LiteralNode;
    }
}
