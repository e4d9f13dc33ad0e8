/*
 * Rewrites a SELECT against a table resource in one of two modes, which analyze picks from the
 * table's request parameters. Analytic queries check filters with a ColumnMapper. Data queries use
 * a YouTubeQueryBuilder for both filters and ordering. The acceptFilter, acceptOrderItem and
 * canPushDown overrides answer the base rewriter, and any filter they refuse is marked residual
 * for the Where clause through markUnsupported. Errors found along the way are stored in
 * queryError instead of thrown, and run rethrows them after the base run returns. analyze sets the
 * mode and both builders before it hands on to the base analysis.
 */
package NordaLin;

import java.util.ArrayList;

/**
 * A SELECT statement rewriter that decides which filters and orderings are
 * passed on with the data or analytics requests; filters that cannot be passed
 * on are marked for the Where clause.
 */
public class AnalyticsQueryRewriter extends ServerQueryRewriter {
	/**
	 * Set to raw ordering in analyze; for data queries it also gets the request parameters and
	 * schema, and it translates the single accepted ordering column.
	 */
	private YouTubeQueryBuilder queryBuilder;
	private ColumnMapper filterBuilder;
	/**
	 * Read from the other:isAnalytic request parameter and false when that is absent; every later
	 * hook branches on it.
	 */
	private boolean analytic = false;
	/**
	 * Becomes true once a data query accepts an ordering item, so every later item is refused.
	 */
	private boolean orderResidual = false;

	private String resourceName;
	private TableSchema schema;
	/**
	 * Error kept from analyze or acceptFilter for run to throw; a later error overwrites an
	 * earlier one.
	 */
	private QueryException queryError;

	@Override
	public QueryPlan run(QueryRequest context) throws Exception {
		QueryPlan result = super.run(context);

		// A stored error wins over the plan: the base result is dropped and the error is thrown
		// instead.
		if (queryError != null)
			throw queryError;

		return result;
	}

	@Override
	protected QueryPlan analyze(SelectStatement select) {
		queryBuilder = new YouTubeQueryBuilder();
		queryBuilder.setRawOrder(true);
		filterBuilder = new ColumnMapper();

		resourceName = select.getTableName();

		RequestParams params = null;

		// Loading the parameters or columns can fail; the wrapped error is kept and an empty plan
		// is returned without calling the base analysis.
		try {
			params = QueryStringBuilder.getRequestParams(connection, resourceName, true);
			schema = YoutubeAnalyticsQueryStringBuilder.loadColumns(connection, resourceName);

			analytic = StringUtils.getBoolean(params.get("other:isAnalytic"), false);
		} catch (Exception ex) {
			queryError = SqlErrorFactory.wrap(ex);

			return new SimplePlan(PlanKind.None);
		}

		if (analytic) {
			boolean isFullCount = false;
			NodeList selectItems = select.getColumns();

			// Only a COUNT as the first select item triggers rewriting the statement against the
			// schema before analysis.
			if (selectItems.size() > 0 && (selectItems.get(0) instanceof CountFunction))
				isFullCount = true;

			if (isFullCount) {
				try {
					SelectStatementRewriter.rewrite(select, schema);
				} catch (QueryException ex) {
					// Save this exception to later
					// throw it in "run" method
					queryError = ex;
				}
			}

			filterBuilder.setSchema(schema);
		} else {
			queryBuilder.setParams(params);
			queryBuilder.setSchema(schema);
		}

		return super.analyze(select);
	}

	@Override
	protected boolean acceptFilter(Expression expression, ClauseContext clause) {
		boolean used = false;

		// For analytic filters only the boolean result matters; the text buffer and filter list
		// passed in are discarded.
		try {
			// For analytic queries, check analytic filter
			if (analytic) {
				used = filterBuilder.buildCondition(expression, new StringBuilder(),
						new ArrayList<ColumnMapper.ColumnFilter>());
			}

			// For data queries, check data API filter
			else {
				used = queryBuilder.collectFilters(expression);
			}
		} catch (SqlException ex) {
			// Throw the exception only for analytic queries
			if (analytic)
				queryError = SqlErrorFactory.wrap(ex);
		}

		// A filter that is rejected, or whose check threw during a data query, counts as unused
		// here and is marked residual.
		if (!used)
			markUnsupported(ClausePosition.Where);

		return used;
	}

	@Override
	protected Object getColumnRestriction(ComparisonExpression expression, ParseContext parseContext, String column)
			throws SqlException {
		// Each listed table and column pair, compared ignoring case, returns a restriction:
		// Ultimate with -1, or RestrictedIn capped at AnalyticsLimits.MAX_FILTER_VALUES for video
		// on timebasedreports and demographics. Any other pair returns null.
		String table = parseContext.getTableName();

		if (StringUtils.equalsIgnoreCase(table, "comments"))
			if (StringUtils.equalsIgnoreCase("parentId", column) || StringUtils.equalsIgnoreCase("id", column))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		if (StringUtils.equalsIgnoreCase("timebasedreports", table))
			if (StringUtils.equalsIgnoreCase("video", column))
				return new ColumnRestriction(ColumnRestriction.Type.RestrictedIn, AnalyticsLimits.MAX_FILTER_VALUES);

		if (StringUtils.equalsIgnoreCase("demographics", table))
			if (StringUtils.equalsIgnoreCase("video", column))
				return new ColumnRestriction(ColumnRestriction.Type.RestrictedIn, AnalyticsLimits.MAX_FILTER_VALUES);

		if (StringUtils.equalsIgnoreCase("playlistitems", table))
			if (StringUtils.equalsIgnoreCase("playlistid", column))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		if (StringUtils.equalsIgnoreCase("captions", table))
			if (StringUtils.equalsIgnoreCase("videoid", column))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		if (StringUtils.equalsIgnoreCase("groupitems", table))
			if (StringUtils.equalsIgnoreCase("groupid", column))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		if (StringUtils.equalsIgnoreCase(table, "commentthreads"))
			if (StringUtils.equalsIgnoreCase("allthreadsrelatedtochannelid", column)
					|| StringUtils.equalsIgnoreCase("channelid", column)
					|| StringUtils.equalsIgnoreCase("videoid", column))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		// This pair tests resourceName, the table stored by analyze, rather than the parse
		// context's table.
		if (StringUtils.equalsIgnoreCase(resourceName, "VideoCategories"))
			if (StringUtils.equalsIgnoreCase(column, "Region"))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		if (StringUtils.equalsIgnoreCase(table, "MostPopularVideosByRegion"))
			if (StringUtils.equalsIgnoreCase(column, "Region"))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		if (StringUtils.equalsIgnoreCase(table, "MostPopularVideosByCategory"))
			if (StringUtils.equalsIgnoreCase(column, "CategoryId") || StringUtils.equalsIgnoreCase(column, "Region"))
				return new ColumnRestriction(ColumnRestriction.Type.Ultimate, -1);

		return null;
	}

	@Override
	protected boolean canPushDown(Expression expression) {
		// Only data queries accept the expression
		return !analytic;
	}

	@Override
	protected boolean acceptOrderItem(OrderItem item, ClauseContext clause) {
		/* For analytic queries the base rewriter decides */
		if (analytic)
			return super.acceptOrderItem(item, clause);

		/* Only one ordering is accepted */
		if (orderResidual)
			return false;

		// The column name comes from the data builder; an empty name or an exception rejects only
		// this item and leaves the next item free to be tried.
		try {
			/* Translate the ordering column name */
			String name = queryBuilder.translateOrderColumn(item, resourceName);

			/* Do not try when ordering column is not available */
			if (StringUtils.isEmpty(name)) {
				orderResidual = false;

				return false;
			}

			/* Mark the ordering as accepted */
			orderResidual = true;

			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	protected void markUnsupported(ClausePosition position) {
		// Data queries read the builder's unsupported clauses, while analytic queries read the
		// mapper's residual filters instead; only clauses at the given position are marked.
		ArrayList<UnsupportedClause> clauses = queryBuilder.getUnsupportedClauses();

		if (analytic)
			clauses = filterBuilder.getResidualFilters();

		for (UnsupportedClause clause : clauses) {
			if (clause.position != position)
				continue;

			// A RawExpression is marked as it stands; a comparison with a value on its right marks
			// that value.
			if ((clause.expression instanceof ComparisonExpression)
					&& (((ComparisonExpression) clause.expression).getRight() instanceof ValueExpression))
				clause.expression = ((ComparisonExpression) clause.expression).getRight();

			// The value swapped in above stays on the clause object, so a later pass over the same
			// list sees the value, not the comparison.
			markResidual(clause.expression, position);
		}
	}
}
