/*
 * A rewrite step that runs an OR-to-IN conversion over the statement wrapped in a FromClause. Any
 * exception from the conversion is added to the shared exceptions list instead of propagating.
 * appliesTo simply defers to canVisit.
 */
package NordaLin;

import java.util.List;

public final class OrInClauseRewriter extends RewriteStepVisitor
{
    public OrInClauseRewriter(VisitContext context, List<Exception> exceptions)
    {
        super(RewriteStep.ReplaceOrLogicalOperatorWithInClause,
            context,
            exceptions);
    }

    @Override
    public void apply(Statement node, VisitFilter visitFilter)
    {
        try
        {
            OrToInConverter rewriter = new OrToInConverter();

            FromClause from = new FromClause(node);

            rewriter.convert(from);
        }
        catch (Exception e)
        {
            this.exceptions.add(e);
        }
    }

    @Override
    protected boolean appliesTo(Statement node)
    {
        return canVisit(node);
    }
}
