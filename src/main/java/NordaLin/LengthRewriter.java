/*
 * Matches CHAR_LENGTH or CHARACTER_LENGTH, in any letter case, with exactly one argument, and
 * replaces it with a LENGTH call on that argument that keeps the alias.
 */
package NordaLin;

/**
 * Rewrites CHAR_LENGTH and CHARACTER_LENGTH as LENGTH.
 */
final class LengthRewriter implements NodeRewriter {
    @Override
    public boolean canRewrite(SelectItem item) {
        return NodeRewriter.isCall(item, 1, 1, "CHAR_LENGTH", "CHARACTER_LENGTH");
    }

    @Override
    public Expression rewrite(SelectItem item) throws Exception {
        return NodeRewriter.call((FunctionExpression) item, "LENGTH", ((FunctionExpression) item).getArguments().get(0));
    }
}
