/*
 * Rewrite step that resolves table aliases in a SELECT through an AliasResolver, passing on the
 * shared exceptions list and the visit filter; it applies only to statements that canVisit
 * accepts.
 */
package NordaLin;

import java.util.List;

final class TableAliasResolver extends RewriteStepVisitor {
  public TableAliasResolver(VisitContext visitContext, List<Exception> exceptions) {
    super(RewriteStep.ResolveTableAlias, visitContext, exceptions);
  }

  @Override
  public void apply(Statement statement, VisitFilter visitFilter) {
    AliasResolver resolver = new AliasResolver(null, context);

    resolver.resolve(((SelectStatement) statement), exceptions, visitFilter);
  }

  @Override
  protected boolean appliesTo(Statement statement) {
    return canVisit(statement);
  }
}
