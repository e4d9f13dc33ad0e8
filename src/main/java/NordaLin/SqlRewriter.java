/*
 * Rewrites parsed SELECT nodes before the base visitor handles them. In the column list, a
 * ROW_NUMBER whose window has no partition and no frame has its ordering moved into the query's
 * ORDER BY. DATABASE, SCHEMA and MYSQL_SYSTEM_VARIABLE calls receive the default schema as an
 * extra argument. Any other node goes to the first registered rewriter that accepts it. Function
 * arguments are rewritten recursively and stored back in place.
 */
package NordaLin;

import java.util.ArrayList;

final class SqlRewriter extends SqlVisitor{
    private final String defaultSchema;
    /**
     * Tried in insertion order, and only the first rewriter whose canRewrite accepts a node is
     * applied, so this order decides which one wins when several match.
     */
    private final ArrayList<NodeRewriter> rewriters = new ArrayList<NodeRewriter>();

    public SqlRewriter(String defaultSchema) {
        this.defaultSchema = defaultSchema;
        this.rewriters.add(new DateFunctionRewriter());
        this.rewriters.add(new StringFunctionRewriter());
        this.rewriters.add(new ConcatRewriter());
        this.rewriters.add(new TimestampAddRewriter());
        this.rewriters.add(new TimestampDiffRewriter());
        this.rewriters.add(new TimestampRewriter());
        this.rewriters.add(new CastRewriter());
        this.rewriters.add(new ConvertRewriter());
        this.rewriters.add(new LimitRewriter());
        this.rewriters.add(new SubstringRewriter());
        this.rewriters.add(new IfRewriter());
        this.rewriters.add(new IfNullRewriter());
        this.rewriters.add(new NullIfRewriter());
        this.rewriters.add(new IsNullRewriter());
        this.rewriters.add(new CoalesceRewriter());
        this.rewriters.add(new CaseRewriter());
        this.rewriters.add(new CurrentDateRewriter());
        this.rewriters.add(new LengthRewriter());
        this.rewriters.add(new LocateRewriter());
        this.rewriters.add(new ConditionalRewriter());
        this.rewriters.add(new TrimRewriter());
    }

    @Override
    protected SelectItem rewriteNode(SelectItem node) throws Exception {
        // Applies only in the column list. A ROW_NUMBER without a window is returned as it is,
        // skipping the rewriters and the base handling.
        if (node instanceof FunctionExpression && this.currentClause == ClauseType.COLUMNS && StringUtils.equalsIgnoreCase("ROW_NUMBER", node.getName())) {
            FunctionExpression function = (FunctionExpression)node;
            if (function.getWindow() == null) {
                return node;
            }

            WindowSpec window = function.getWindow();
            // Other windows fall through to the steps below. For example, ROW_NUMBER() OVER (ORDER
            // BY id) AS rn adds id to the select's ORDER BY and becomes _ROW_NUMBER_ with alias
            // rn; without an alias, the alias is ROW_NUMBER.
            if ((window.getPartitionBy() == null || window.getPartitionBy().size() == 0) && window.getFrame() == null) {
                // the window ordering moves to the enclosing query
                if (window.getOrderBy() != null && this.currentNode instanceof SelectNode) {
                    NodeList orderBy = ((SelectNode)this.currentNode).getOrderBy();
                    orderBy.addAll(window.getOrderBy());
                    ((SelectNode)this.currentNode).setOrderBy(orderBy);
                }

                if (function.hasAlias()) {
                    return new FunctionExpression("_ROW_NUMBER_", function.getAlias(), new NodeList<Expression>(), null);
                } else {
                    return new FunctionExpression("_ROW_NUMBER_", "ROW_NUMBER", new NodeList<Expression>(), null);
                }
            }
        }


        // This applies in criteria as well as columns, and its early return also skips the
        // rewriters and the base handling.
        if (node instanceof FunctionExpression && (this.currentClause == ClauseType.CRITERIA || this.currentClause == ClauseType.COLUMNS)) {
            FunctionExpression function = (FunctionExpression)node;
            // these functions get the default schema as an extra argument
            if (StringUtils.equalsIgnoreCase("DATABASE", function.getName()) || StringUtils.equalsIgnoreCase("SCHEMA", function.getName()) || StringUtils.equalsIgnoreCase("MYSQL_SYSTEM_VARIABLE", function.getName())) {
                // The literal is added to a clone, and the clone is returned in place of the
                // original call.
                FunctionExpression copy = (FunctionExpression)function.clone();
                copy.getArguments().add(new LiteralNode(DataType.STRING, this.defaultSchema));
                return copy;
            }
        }

        // At most one rewriter runs per node, and its result still passes through the base
        // rewriteNode.
        for (NodeRewriter rewriter : this.rewriters) {
            if (rewriter.canRewrite(node)) {
                node = (SelectItem) rewriter.rewrite(node);
                break;
            }
        }

        return super.rewriteNode(node);
    }

    @Override
    protected Expression rewriteExpression(Expression expression) throws Exception {
        if (expression instanceof FunctionExpression) {
            FunctionExpression function = (FunctionExpression)expression;

            // Each argument is rewritten and stored back at the same index, so nested calls are
            // processed before the base class sees the outer expression.
            for(int i = 0; i < function.getArguments().size(); ++i) {
                Expression argument = this.rewriteExpression(function.getArguments().get(i));
                function.getArguments().set(i, argument);
            }
        }

        return super.rewriteExpression(expression);
    }


}
