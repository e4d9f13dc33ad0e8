package NordaLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the rewriters that plan which parts of a SELECT the server takes: it offers the WHERE
 * conjuncts and the ORDER BY items to the subclass and records what stays residual.
 */
public abstract class ServerQueryRewriter {
    protected ConnectionContext connection;
    private final List<Expression> residual = new ArrayList<Expression>();
    private SqlException error;

    /** Plans the request's statement; a statement other than a SELECT gets an empty plan. */
    public QueryPlan run(QueryRequest request) throws Exception {
        connection = request.getConnection();
        // Clears what the last run left, so one instance can plan requests one after another but
        // not at the same time.
        residual.clear();
        error = null;
        if (request.getStatement().getType() != StatementType.SELECT) {
            return new SimplePlan(PlanKind.None);
        }
        QueryPlan plan = analyze(request.getStatement().getSelect());
        // A restriction error is held until the whole analysis has run, and only then thrown in
        // place of the plan.
        if (error != null) {
            throw error;
        }
        return plan;
    }

    /**
     * Offers the WHERE to acceptFilter, conjunct by conjunct when canPushDown allows it and else
     * whole, with the restriction of each compared column; then the ORDER BY items in order, until
     * one is refused. A conjunct holding a node marked residual stays with the engine.
     */
    protected QueryPlan analyze(SelectStatement select) {
        SimplePlan plan = new SimplePlan(PlanKind.Full);
        List<Expression> conjuncts = new ArrayList<Expression>();
        Expression where = select.getWhereClause();
        if (where != null) {
            addConjuncts(where, conjuncts);
        }
        try {
            // Restrictions are gathered only for comparisons with a column on the left and only
            // when there is a table; the first SqlException stops the loop.
            for (int i = 0; i < conjuncts.size(); i++) {
                Expression conjunct = conjuncts.get(i);
                if (conjunct instanceof ComparisonExpression && select.getTable() != null
                        && ((ComparisonExpression) conjunct).getLeft() instanceof ColumnRef) {
                    String column = ((ColumnRef) ((ComparisonExpression) conjunct).getLeft()).getName();
                    Object restriction = getColumnRestriction((ComparisonExpression) conjunct, select.getTable(), column);
                    if (restriction != null) {
                        // A later comparison on the same column replaces the earlier restriction.
                        plan.getRestrictions().put(column, restriction);
                    }
                }
            }
        } catch (SqlException ex) {
            error = ex;
        }
        // If canPushDown refuses, the whole WHERE is offered once, but the split below still sorts
        // each conjunct by its marked parts.
        List<Expression> offered = where == null ? conjuncts : canPushDown(where) ? conjuncts : List.of(where);
        for (int i = 0; i < offered.size(); i++) {
            // A refused filter that marked none of its own parts is marked whole, so holdsResidual
            // finds it below.
            if (!acceptFilter(offered.get(i), new ClauseContext()) && !holdsResidual(offered.get(i))) {
                markResidual(offered.get(i), ClausePosition.Where);
            }
        }
        for (Expression conjunct : conjuncts) {
            (holdsResidual(conjunct) ? plan.getResidualFilters() : plan.getPushedFilters()).add(conjunct);
        }
        boolean refused = false;
        // Once one item is refused, every later item stays residual too: the server cannot sort by
        // a later key without the earlier ones. For example, ORDER BY a, f(b), c pushes a and
        // leaves f(b) and c.
        for (int i = 0; i < select.getOrderBy().size(); i++) {
            OrderItem item = select.getOrderBy().get(i);
            refused = refused || !acceptOrderItem(item, new ClauseContext())
                    || holdsResidual(item.getExpression());
            (refused ? plan.getResidualOrder() : plan.getPushedOrder()).add(item);
        }
        boolean anyPushed = !plan.getPushedFilters().isEmpty() || !plan.getPushedOrder().isEmpty();
        boolean anyResidual = !plan.getResidualFilters().isEmpty() || !plan.getResidualOrder().isEmpty();
        // Full when nothing is residual (including no WHERE and no ORDER BY), Partial when both
        // kinds are present, None when everything is residual.
        plan.setKind(!anyResidual ? PlanKind.Full : anyPushed ? PlanKind.Partial : PlanKind.None);
        return plan;
    }

    /** Whether the WHERE may be offered conjunct by conjunct. */
    protected boolean canPushDown(Expression expression) {
        return true;
    }

    /** Whether the server takes the filter; a refused filter should mark its residual parts. */
    protected abstract boolean acceptFilter(Expression expression, ClauseContext clause);

    /** The restriction the server sets on the filter of a column; null when none. */
    protected Object getColumnRestriction(ComparisonExpression expression, ParseContext parseContext, String column)
            throws SqlException {
        return null;
    }

    /** Whether the server sorts by the item: by default an item that orders by a column. */
    protected boolean acceptOrderItem(OrderItem item, ClauseContext clause) {
        return item.getExpression() instanceof ColumnRef;
    }

    /** Marks an expression, or a part of one, as left for the engine. */
    protected void markResidual(Expression expression, ClausePosition position) {
        // The position is not used here.
        residual.add(expression);
    }

    private static void addConjuncts(Expression expression, List<Expression> conjuncts) {
        // Only AND splits. OR is an AndExpression with LogicalOperator.Or and stays one conjunct,
        // so "a=1 AND (b=2 OR c=3)" gives two conjuncts.
        if (expression instanceof AndExpression && ((AndExpression) expression).getOperator() == LogicalOperator.And) {
            addConjuncts(((AndExpression) expression).getLeft(), conjuncts);
            addConjuncts(((AndExpression) expression).getRight(), conjuncts);
        } else {
            conjuncts.add(expression);
        }
    }

    private boolean holdsResidual(Expression expression) {
        for (Expression marked : residual) {
            // Compares by identity, so a marked node matches only itself and not an equal-looking
            // copy.
            if (marked == expression) {
                return true;
            }
        }
        // Searches both sides of AND and OR, both sides of comparisons, and NOT operands; other
        // nodes are not searched.
        if (expression instanceof AndExpression) {
            return holdsResidual(((AndExpression) expression).getLeft()) || holdsResidual(((AndExpression) expression).getRight());
        } else if (expression instanceof ComparisonExpression) {
            return holdsResidual(((ComparisonExpression) expression).getLeft()) || holdsResidual(((ComparisonExpression) expression).getRight());
        }
        return expression instanceof UnaryExpression && holdsResidual(((UnaryExpression) expression).getOperand());
    }
}
