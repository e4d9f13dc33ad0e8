package NordaLin;

import java.util.List;

public final class OrInClauseRewriter extends RewriteStepVisitor
{
    public OrInClauseRewriter(VisitContext context, List<Exception> exps)
    {
        super(RewriteStep.ReplaceOrLogicalOperatorWithInClause,
            context,
            exps);
    }

    @Override
    public void apply(Statement node, VisitFilter vt)
    {
        // Errors are collected in the shared exception list instead of ending the visit.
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
