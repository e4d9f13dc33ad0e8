/*
 * Rewrites a SELECT tree through QueryTreeRewriter hooks. Select items and expressions that hold
 * expandable parts are replaced by an ExpressionExpander result, and a NEGATE argument is moved
 * outside a single-argument aggregate. Tables are walked through subqueries, the next-table chain
 * and joins. A new ParseContext is built only when something below changed, so callers detect a
 * change by object identity.
 */
package NordaLin;

import java.util.List;

/**
 * Expands expressions that contain expandable items, and turns
 * MIN(NEGATE(a)) into NEGATE(MAX(a)) and MAX(NEGATE(a)) into NEGATE(MIN(a)).
 */
class ExpressionRewriter extends QueryTreeRewriter {
	/**
	 * True for expandable expressions and calls, for a function with any non-null argument that
	 * needs rewriting, and for a condition as judged by the Condition overload; anything else
	 * gives false.
	 */
	private static boolean needsRewrite(Expression expression) {
		boolean requiresRewrite = false;

		if (expression instanceof ExpandableExpression)
			requiresRewrite = true;
		else if (expression instanceof ExpandableCall)
			requiresRewrite = true;
		else if (expression instanceof FunctionExpression) {
			FunctionExpression function = (FunctionExpression) expression;
			List<Expression> arguments = function.getArguments();

			for (Expression argument : arguments) {
				if (null == argument)
					continue;

				requiresRewrite = needsRewrite(argument);

				if (requiresRewrite)
					break;
			}
		} else if (expression instanceof Condition)
			requiresRewrite = needsRewrite((Condition) expression);

		return requiresRewrite;
	}

	/**
	 * Only comparisons and AND conditions are searched, and any other condition type gives false.
	 * An AND side is checked only when it is a Condition or a FunctionExpression.
	 */
	private static boolean needsRewrite(Condition condition) {
		boolean requiresRewrite = false;

		if (condition instanceof ComparisonExpression) {
			ComparisonExpression comparison = (ComparisonExpression) condition;
			Expression left = comparison.getLeft();
			Expression right = comparison.getRight();

			if (needsRewrite(left))
				requiresRewrite = true;

			else if (needsRewrite(right))
				requiresRewrite = true;
		} else if (condition instanceof AndExpression) {
			AndExpression and = (AndExpression) condition;

			if (and.getLeft() instanceof Condition)
				requiresRewrite = needsRewrite((Condition) and.getLeft());

			if (!requiresRewrite && (and.getLeft() instanceof FunctionExpression))
				requiresRewrite = needsRewrite(and.getLeft());

			if (!requiresRewrite && (and.getRight() instanceof Condition))
				requiresRewrite = needsRewrite((Condition) and.getRight());

			if (!requiresRewrite && (and.getRight() instanceof FunctionExpression))
				requiresRewrite = needsRewrite(and.getRight());
		}

		return requiresRewrite;
	}

	@Override
	protected ParseContext rewriteTable(ParseContext parseContext) throws Exception {
		SelectStatement subSelect = parseContext.getSubquery();
		ParseContext subContext = parseContext.getNext();
		JoinClause join = parseContext.getJoin();
		boolean changed = false;

		// The subquery gets its own rewriter. The same sub-select object goes into the rebuilt
		// context, and only the changed flag records that its rewrite did something.
		if (null != subSelect) {
			QueryRoot subQueryFrom = new QueryRoot(subSelect);
			ExpressionRewriter rewriter = new ExpressionRewriter();

			if (rewriter.rewriteQuery(subQueryFrom))
				changed = true;
		}

		if (null != subContext) {
			ParseContext next = rewriteTable(subContext);

			if (next != subContext) {
				subContext = next;
				changed = true;
			}
		}

		if (null != join) {
			ParseContext table = rewriteTable(join.getTable());
			Condition rewritten = rewriteCondition(join.getCondition());

			// A join is replaced only when its table or condition came back as a different object;
			// its type, using columns and natural flag carry over.
			if (table != join.getTable() || rewritten != join.getCondition()) {
				join = new JoinClause(join.getJoinType(), table, rewritten, join.getUsingColumns(),
						join.isNatural());
				changed = true;
			}
		}

		if (changed) {
			// Every other property is copied, so the rebuilt context differs only in its join and
			// next table.
			parseContext = ParseContext
					.builder(parseContext.getCatalog(), parseContext.getSchema(), parseContext.getTableName())
					.alias(parseContext.getAlias()).join(join).next(subContext).subquery(subSelect)
					.hints(parseContext.getHints()).options(parseContext.getOptions())
					.nestedTable(parseContext.getNestedTable()).location(parseContext.getLocation()).build();
		}

		return parseContext;
	}

	@Override
	protected SelectItem rewriteSelectItem(SelectItem item) throws Exception {
		// An item that is itself expandable is replaced whole by the expander's result. Otherwise
		// an expandable inner expression is expanded and wrapped in a new ColumnRef under the
		// item's name.
		if (needsRewrite(item)) {
			ExpressionExpander expander = new ExpressionExpander();

			expander.expand(item);

			return (SelectItem) expander.getResult();
		} else if (item.getExpression() != null && needsRewrite(item.getExpression())) {
			ExpressionExpander expander = new ExpressionExpander();

			expander.expand(item.getExpression());

			return new ColumnRef(item.getName(), expander.getResult());
		} else if (AggregateFunctions.isAggregate(item)) {
			FunctionExpression aggregate = (FunctionExpression) item;

			// Example: MIN(NEGATE(x)) becomes NEGATE(MAX(x)) and SUM(NEGATE(x)) becomes
			// NEGATE(SUM(x)), and the new NEGATE takes the aggregate's alias. The argument lists
			// are reused, so the inner NEGATE's list ends up holding the aggregate.
			if (1 == aggregate.getArguments().size() && aggregate.getArguments().get(0) instanceof FunctionExpression) {
				FunctionExpression negate = (FunctionExpression) aggregate.getArguments().get(0);

				// A COUNT is left as it is: the sign does not change what it counts.
				if (StringUtils.equalsIgnoreCase("NEGATE", negate.getName())
						&& !StringUtils.equalsIgnoreCase("COUNT", aggregate.getName())) {
					Expression innerExpression = negate.getArguments().get(0);

					if (StringUtils.equalsIgnoreCase("MIN", aggregate.getName())) {
						aggregate = new FunctionExpression("MAX", aggregate.getAlias(), aggregate.getArguments());

						aggregate.getArguments().set(0, innerExpression);
					} else if (StringUtils.equalsIgnoreCase("MAX", aggregate.getName())) {
						aggregate = new FunctionExpression("MIN", aggregate.getAlias(), aggregate.getArguments());

						aggregate.getArguments().set(0, innerExpression);
					} else
						aggregate.getArguments().set(0, innerExpression);

					negate.getArguments().set(0, aggregate);

					return new FunctionExpression("NEGATE", aggregate.getAlias(),
							negate.getArguments());
				}

				// A single function argument that is not NEGATE, or a COUNT over NEGATE, goes to
				// the base rewriter; any other item is returned unchanged.
				return super.rewriteSelectItem(item);
			}
		}

		return item;
	}

	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception {
		if (expression instanceof ExpandableCall) {
			ExpressionExpander expander = new ExpressionExpander();

			expander.expand(expression);

			return expander.getResult();
		}

		return super.rewriteExpression(expression);
	}
}
