package NordaLin;

import java.util.List;

public final class OrInClauseRewriter extends RewriteVisitor
{
    public OrInClauseRewriter(VisitContext context, List<Exception> exps)
    {
        super(RewriteRule.ReplaceOrLogicalOperatorWithInClause,
            context,
            exps);
    }

    @Override
    public void visit(Statement node, VisitScope vt)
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
    protected boolean shouldRewrite(Statement node)
    {
        return isRewritable(node);
    }
}
