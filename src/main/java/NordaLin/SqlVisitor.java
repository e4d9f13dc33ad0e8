/*
 * Walks a parsed query so a subclass can replace its parts. visit handles each side of a UNION,
 * and for each SELECT rewrites join conditions, recursing into derived tables, then columns,
 * WHERE, GROUP BY and ORDER BY. Before each clause it sets currentClause, so overrides of
 * rewriteNode and rewriteExpression can tell where an item sits.
 */
package NordaLin;

/**
 * Walks a query's clauses, letting a subclass replace each select item and each expression.
 */
abstract class SqlVisitor {
    protected ClauseType currentClause = ClauseType.NONE;
    /**
     * The query whose clause is being rewritten; it is set again after table and union-side
     * visits, because those recursive visits overwrite it.
     */
    protected Statement currentNode = null;

    /** Rewrites the query's clauses in place (each side of a UNION) and returns it. */
    public Statement visit(Statement statement) throws Exception {
        if (statement instanceof UnionNode) {
            visit(((UnionNode) statement).getLeft());
            visit(((UnionNode) statement).getRight());
        } else if (statement instanceof SelectNode) {
            SelectNode select = (SelectNode) statement;
            // Tables come first; their derived-table visits change both fields, so currentNode and
            // currentClause are set only afterwards.
            visitTables(select.getTable());
            this.currentNode = select;
            this.currentClause = ClauseType.COLUMNS;
            NodeList<SelectItem> columns = select.getColumns();
            for (int i = 0; i < columns.size(); i++) {
                // A function column's arguments are rewritten in place before the column itself
                // goes to rewriteNode.
                if (columns.get(i) instanceof FunctionExpression) {
                    rewriteAll(((FunctionExpression) columns.get(i)).getArguments());
                }
                columns.set(i, rewriteNode(columns.get(i)));
            }
            this.currentClause = ClauseType.CRITERIA;
            // A missing WHERE stays null, since rewriteExpression returns null input unchanged.
            select.setWhereClause(rewriteExpression(select.getWhereClause()));
            this.currentClause = ClauseType.GROUPBY;
            rewriteAll(select.getGroupBy());
        } else {
            // Statements other than SELECT and UNION come back untouched.
            return statement;
        }
        this.currentNode = statement;
        this.currentClause = ClauseType.ORDERBY;
        NodeList<OrderItem> orderBy = ((SelectStatement) statement).getOrderBy();
        for (int i = 0; i < orderBy.size(); i++) {
            orderBy.set(i, new OrderItem(rewriteExpression(orderBy.get(i).getExpression()), orderBy.get(i).isDescending()));
        }
        this.currentClause = ClauseType.NONE;
        return statement;
    }

    /** Visits the queries of derived tables and rewrites the join conditions (the TABLE clause) in place. */
    private void visitTables(ParseContext table) throws Exception {
        for (; table != null; table = table.getNext()) {
            // The outer loop follows the comma list through getNext, and the inner one follows the
            // join chain through each join's table.
            for (ParseContext t = table; t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
                if (t.isDerived()) {
                    visit(t.getSubquery());
                }
                visitTables(t.getNestedTable());
                if (t.getJoin() != null && t.getJoin().getCondition() != null) {
                    this.currentClause = ClauseType.TABLE;
                    // The result is cast back to Condition, so an override must return one for
                    // join conditions.
                    t.getJoin().setCondition((Condition) rewriteExpression(t.getJoin().getCondition()));
                }
            }
        }
    }

    /** Replaces a select item; the base keeps it. */
    protected SelectItem rewriteNode(SelectItem node) throws Exception {
        return node;
    }

    /** Replaces an expression: conditions are rebuilt from their rewritten operands, items go to rewriteNode. */
    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof ComparisonExpression) {
            ComparisonExpression comparison = (ComparisonExpression) expression;
            // Comparisons, AND/OR and NOT come back as new objects built from rewritten operands,
            // while a ValueExpression's list is rewritten in place and the same object is
            // returned.
            return new ComparisonExpression(rewriteExpression(comparison.getLeft()), comparison.getOperator(), rewriteExpression(comparison.getRight()));
        } else if (expression instanceof AndExpression) {
            AndExpression and = (AndExpression) expression;
            return new AndExpression(rewriteExpression(and.getLeft()), and.getOperator(), rewriteExpression(and.getRight()));
        } else if (expression instanceof UnaryExpression) {
            return new UnaryExpression(rewriteExpression(((UnaryExpression) expression).getOperand()));
        } else if (expression instanceof ValueExpression) {
            rewriteAll(((ValueExpression) expression).getValues());
        } else if (expression instanceof SelectItem) {
            // Function arguments are not descended into here; only select-list functions get their
            // arguments rewritten, in visit.
            return rewriteNode((SelectItem) expression);
        }
        return expression;
    }

    private void rewriteAll(NodeList<Expression> expressions) throws Exception {
        for (int i = 0; i < expressions.size(); i++) {
            expressions.set(i, rewriteExpression(expressions.get(i)));
        }
    }
}
