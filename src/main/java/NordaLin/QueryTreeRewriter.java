/*
 * Provides a copy-on-change walk over a parsed SELECT. Each rewrite step returns its input itself
 * when nothing beneath it changed and a new node otherwise, so callers detect changes by reference
 * comparison. rewriteQuery descends through unions into rewriteStatement, which hands the table
 * chain to rewriteTable and each select item to rewriteSelectItem. It hands the WHERE, GROUP BY
 * and ORDER BY expressions to rewriteExpression and stores the results back into the mutable
 * statement and its lists. rewriteExpression sends conditions to rewriteCondition, which recurses
 * back into it, so an overridden step applies at every depth.
 */
package NordaLin;

/**
 * Walks a query's tables, select items, conditions and expressions, putting back every node that a
 * rewrite step returns as a different object; subclasses override the steps.
 */
public abstract class QueryTreeRewriter {
    /** Rewrites the query in place (both sides of a union); true when anything changed. */
    public boolean rewriteQuery(QueryRoot root) throws Exception {
        return rewriteStatement(root.getStatement());
    }

    private boolean rewriteStatement(SelectStatement statement) throws Exception {
        // The right side is called first inside the ||, and the left was already computed into a
        // variable, so short-circuiting never skips rewriting either branch.
        if (statement instanceof UnionNode) {
            boolean left = rewriteStatement(((UnionNode) statement).getLeft());
            return rewriteStatement(((UnionNode) statement).getRight()) || left;
        }
        boolean changed = false;
        // A statement without a FROM list skips the table step.
        if (statement.getTable() != null) {
            ParseContext table = rewriteTable(statement.getTable());
            // Identity, not equality, marks a change, since every step returns its own argument
            // when it did nothing.
            changed = table != statement.getTable();
            statement.setTable(table);
        }
        NodeList<SelectItem> items = statement.getColumns();
        for (int i = 0; i < items.size(); i++) {
            SelectItem item = rewriteSelectItem(items.get(i));
            changed |= item != items.get(i);
            items.set(i, item);
        }
        // The WHERE clause may be null; the base rewriteExpression matches no instanceof test for
        // null and hands it straight back.
        Expression where = rewriteExpression(statement.getWhereClause());
        changed |= where != statement.getWhereClause();
        statement.setWhereClause(where);
        NodeList<Expression> groupBy = statement.getGroupBy();
        for (int i = 0; i < groupBy.size(); i++) {
            Expression expression = rewriteExpression(groupBy.get(i));
            changed |= expression != groupBy.get(i);
            groupBy.set(i, expression);
        }
        NodeList<OrderItem> orderBy = statement.getOrderBy();
        for (int i = 0; i < orderBy.size(); i++) {
            // OrderItem is immutable, so a changed expression is stored by replacing the whole
            // item with a new one that keeps the original direction.
            Expression expression = rewriteExpression(orderBy.get(i).getExpression());
            if (expression != orderBy.get(i).getExpression()) {
                orderBy.set(i, new OrderItem(expression, orderBy.get(i).isDescending()));
                changed = true;
            }
        }
        return changed;
    }

    /** Rewrites the join conditions and joined, nested and following tables; derived tables are left to subclasses. */
    protected ParseContext rewriteTable(ParseContext table) throws Exception {
        // Rewrites the joined table and then the join condition. A new JoinClause is built only if
        // either one changed, and it keeps the join type, the USING columns and the natural flag.
        JoinClause join = table.getJoin();
        if (join != null) {
            ParseContext joined = rewriteTable(join.getTable());
            Condition condition = rewriteCondition(join.getCondition());
            if (joined != join.getTable() || condition != join.getCondition()) {
                join = new JoinClause(join.getJoinType(), joined, condition, join.getUsingColumns(), join.isNatural());
            }
        }
        ParseContext next = table.getNext() == null ? null : rewriteTable(table.getNext());
        ParseContext nested = table.getNestedTable() == null ? null : rewriteTable(table.getNestedTable());
        // When join, next and nested table are all the originals, the same node comes back so the
        // caller sees no change. Otherwise a Builder copy replaces just those three fields and
        // keeps the alias, subquery and the rest.
        if (join == table.getJoin() && next == table.getNext() && nested == table.getNestedTable()) {
            return table;
        }
        return new ParseContext.Builder(table).join(join).next(next).nestedTable(nested).build();
    }

    protected SelectItem rewriteSelectItem(SelectItem item) throws Exception {
        // The item is rewritten as a whole expression. If the result is no longer a SelectItem, it
        // is wrapped in a ColumnRef named by the item's alias, or its name when unaliased, so the
        // output column keeps its label.
        Expression rewritten = rewriteExpression(item);
        if (rewritten instanceof SelectItem) {
            return (SelectItem) rewritten;
        }
        return new ColumnRef(item.hasAlias() ? item.getAlias() : item.getName(), rewritten);
    }

    /** Rewrites the children of a node, copying the node when one of them changed. */
    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof Condition) {
            return rewriteCondition((Condition) expression);
        }
        if (expression instanceof FunctionExpression) {
            FunctionExpression function = (FunctionExpression) expression;
            // rewriteList returns the very same list when no argument changed, so the function
            // comes back as is. Otherwise a clone has its argument list cleared and refilled with
            // the rewritten items.
            NodeList<Expression> arguments = rewriteList(function.getArguments());
            if (arguments == function.getArguments()) {
                return function;
            }
            FunctionExpression copy = (FunctionExpression) function.clone();
            copy.getArguments().clear();
            copy.getArguments().addAll(arguments);
            return copy;
        }
        // Only a ColumnRef that wraps an expression is descended into; a plain column reference
        // falls through and is returned unchanged.
        if (expression instanceof ColumnRef && ((ColumnRef) expression).getExpression() != null) {
            ColumnRef named = (ColumnRef) expression;
            Expression value = rewriteExpression(named.getExpression());
            return value == named.getExpression() ? named : new ColumnRef(named.getName(), value);
        }
        if (expression instanceof ValueExpression) {
            NodeList<Expression> values = rewriteList(((ValueExpression) expression).getValues());
            return values == ((ValueExpression) expression).getValues() ? expression : new ValueExpression(values);
        }
        // Literals, plain columns and any other node kinds are leaves for this walk and come back
        // as given.
        return expression;
    }

    protected Condition rewriteCondition(Condition condition) throws Exception {
        // Only AND nodes, comparisons and unary conditions are descended into; any other
        // condition, such as a RawExpression, comes back unchanged.
        if (condition instanceof AndExpression) {
            AndExpression and = (AndExpression) condition;
            Expression left = rewriteExpression(and.getLeft());
            Expression right = rewriteExpression(and.getRight());
            if (left != and.getLeft() || right != and.getRight()) {
                // The node's logical operator is carried over, so only the operands differ in the
                // rebuilt node.
                return new AndExpression(left, and.getOperator(), right);
            }
        } else if (condition instanceof ComparisonExpression) {
            ComparisonExpression comparison = (ComparisonExpression) condition;
            Expression left = rewriteExpression(comparison.getLeft());
            Expression right = rewriteExpression(comparison.getRight());
            if (left != comparison.getLeft() || right != comparison.getRight()) {
                return new ComparisonExpression(left, comparison.getOperator(), right);
            }
        } else if (condition instanceof UnaryExpression) {
            Expression operand = rewriteExpression(((UnaryExpression) condition).getOperand());
            if (operand != ((UnaryExpression) condition).getOperand()) {
                return new UnaryExpression(operand);
            }
        }
        return condition;
    }

    /** The list itself when no item changed, else a new list. */
    private NodeList<Expression> rewriteList(NodeList<Expression> list) throws Exception {
        // Copies lazily: the first changed item triggers a copy and later changes go into that
        // copy. For example, [a, b, c] with only b rewritten gives a new list [a, b', c], while an
        // unchanged or null list is returned itself.
        NodeList<Expression> result = list;
        for (int i = 0; list != null && i < list.size(); i++) {
            Expression item = rewriteExpression(list.get(i));
            if (item != list.get(i)) {
                if (result == list) {
                    result = new NodeList<Expression>(list);
                }
                result.set(i, item);
            }
        }
        return result;
    }
}
