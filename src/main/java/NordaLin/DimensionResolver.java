/*
 * Rewrites column references so they point at the table alias of the enclosing parse context, but
 * only when that context's subquery has neither GROUP BY nor aggregates. canRewrite picks the
 * nodes handed to rewrite. rewrite then either qualifies the column with the alias or, when the
 * name matches a function column of the subquery, hands off to SubqueryRewriter through an index
 * it builds once and keeps.
 */
package NordaLin;

final class DimensionResolver implements ExpressionReplacer {
   private final ParseContext queryContext;
   /**
    * Built lazily on the first function-column match and reused by later rewrite calls on this
    * instance.
    */
   private SubqueryIndex subqueryResolver;

   public DimensionResolver(ParseContext queryContext) {
      this.queryContext = queryContext;
   }

   @Override
   public boolean canRewrite(Expression expression, Expression parent) {
      // A CountFunction whose parent is a COUNT function is refused; otherwise only ColumnRef
      // nodes are accepted.
      return expression instanceof CountFunction && parent instanceof FunctionExpression && StringUtils.equalsIgnoreCase("COUNT", ((FunctionExpression)parent).getName())?false:expression instanceof ColumnRef;
   }

   @Override
   public Expression rewrite(Expression expression, Expression parent) {
      if(this.queryContext.getSubquery().getGroupBy().size() <= 0 && !this.queryContext.getSubquery().hasAggregates()) {
         ColumnRef column = (ColumnRef)expression;
         String alias = this.queryContext.getAlias();
         if(parent != null) {
            return (new ColumnBuilder()).fromColumn(column).withTable(ParseContext.forAlias(alias).toTableRef()).build();
         } else {
            // Without a parent the name is matched case-insensitively against the subquery's
            // select items, and the first match wins.
            for(SelectItem item : this.queryContext.getSubquery().getColumns()) {
               if(StringUtils.equalsIgnoreCase(column.getName(), item.getName())) {
                  if(item instanceof FunctionExpression) {
                     if(this.subqueryResolver == null) {
                        this.subqueryResolver = new SubqueryIndex(this.queryContext);
                     }

                     return SubqueryRewriter.rewrite(column, parent, this.subqueryResolver);
                  }

                  return (new ColumnBuilder()).fromItem(item).withTable(ParseContext.forAlias(alias).toTableRef()).build();
               }
            }

            return (new ColumnBuilder()).fromColumn(column).withTable(ParseContext.forAlias(alias).toTableRef()).build();
         }
      } else {
         return expression;
      }
   }
}
