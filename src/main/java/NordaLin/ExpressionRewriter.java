package NordaLin;

import java.util.List;

/**
 * Expands expressions that contain expandable items, and turns
 * MIN(NEGATE(a)) into NEGATE(MAX(a)) and MAX(NEGATE(a)) into NEGATE(MIN(a)).
 */
class ExpressionRewriter extends QueryTreeRewriter {
	/**
	 * Only the first argument that needs a rewrite matters; null arguments are skipped. Condition
	 * expressions are handed to the overload below.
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
	 * Only comparisons and AND conditions are inspected; any other condition kind returns false.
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
		JoinClause where = parseContext.getJoin();
		boolean changed = false;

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

		if (null != where) {
			// The join is rebuilt only when its table or its condition came back as a different
			// object.
			ParseContext last = rewriteTable(where.getTable());
			Condition rewritten = rewriteCondition(where.getCondition());

			if (last != where.getTable() || rewritten != where.getCondition()) {
				where = new JoinClause(where.getJoinType(), last, rewritten, where.getUsingColumns(),
						where.isNatural());
				changed = true;
			}
		}

		if (changed) {
			parseContext = ParseContext
					.builder(parseContext.getCatalog(), parseContext.getSchema(), parseContext.getTableName())
					.alias(parseContext.getAlias()).join(where).next(subContext).subquery(subSelect)
					.hints(parseContext.getHints()).options(parseContext.getOptions())
					.nestedTable(parseContext.getNestedTable()).location(parseContext.getLocation()).build();
		}

		return parseContext;
	}

	@Override
	protected SelectItem rewriteSelectItem(SelectItem item) throws Exception {
		if (needsRewrite(item)) {
			ExpressionExpander deparser = new ExpressionExpander();

			deparser.expand(item);

			return (SelectItem) deparser.getResult();
		} else if (item.getExpression() != null && needsRewrite(item.getExpression())) {
			ExpressionExpander deparser = new ExpressionExpander();

			deparser.expand(item.getExpression());

			return new ColumnRef(item.getName(), deparser.getResult());
		} else if (AggregateFunctions.isAggregate(item)) {
			FunctionExpression minFx = (FunctionExpression) item;

			if (1 == minFx.getArguments().size() && minFx.getArguments().get(0) instanceof FunctionExpression) {
				FunctionExpression negateFx = (FunctionExpression) minFx.getArguments().get(0);

				// A COUNT is left as it is: the sign does not change what it counts.
				if (StringUtils.equalsIgnoreCase("NEGATE", negateFx.getName())
						&& !StringUtils.equalsIgnoreCase("COUNT", minFx.getName())) {
					Expression innerExpression = negateFx.getArguments().get(0);

					if (StringUtils.equalsIgnoreCase("MIN", minFx.getName())) {
						minFx = new FunctionExpression("MAX", minFx.getAlias(), minFx.getArguments());

						// The new function shares its argument list with the original, so this set
						// also changes the original item's argument.
						minFx.getArguments().set(0, innerExpression);
					} else if (StringUtils.equalsIgnoreCase("MAX", minFx.getName())) {
						minFx = new FunctionExpression("MIN", minFx.getAlias(), minFx.getArguments());

						minFx.getArguments().set(0, innerExpression);
					} else
						minFx.getArguments().set(0, innerExpression);

					// The NEGATE node's own argument list is reused to hold the new aggregate.
					negateFx.getArguments().set(0, minFx);

					FunctionExpression newNegateFx = new FunctionExpression("NEGATE", minFx.getAlias(),
							negateFx.getArguments());

					return newNegateFx;
				}

				return super.rewriteSelectItem(item);
			}
		}

		return item;
	}

	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception {
		if (expression instanceof ExpandableCall) {
			ExpressionExpander deparser = new ExpressionExpander();

			deparser.expand(expression);

			return deparser.getResult();
		}

		return super.rewriteExpression(expression);
	}
}
