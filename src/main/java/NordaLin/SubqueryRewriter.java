package NordaLin;

/** Rebuilds table references around a changed join, and re-points outer references at a derived table's columns. */
final class SubqueryRewriter {
    private SubqueryRewriter() {
    }

    /** The reference rebuilt with the join found in its chain (by identity) replaced by the new one. */
    static ParseContext replaceJoin(ParseContext root, JoinClause oldJoin, JoinClause newJoin) {
        JoinClause join = root.getJoin();
        if (join == null) {
            return root;
        }
        // Recurses down the chain. An unchanged table, compared by identity, means the old join is
        // not in this chain, so root is returned as it is.
        if (join != oldJoin) {
            ParseContext table = replaceJoin(join.getTable(), oldJoin, newJoin);
            if (table == join.getTable()) {
                return root;
            }
            // This join is rebuilt around the new table, keeping its type, condition, USING
            // columns and natural flag.
            newJoin = new JoinClause(join.getJoinType(), table, join.getCondition(), join.getUsingColumns(),
                    join.isNatural());
        }
        // Builds a new reference from root with the new join.
        return new ParseContext.Builder(root).join(newJoin).build();
    }

    /**
     * A reference to a function column of the derived table: the function item gets its name as alias,
     * so the derived table exposes it, and the reference points at that column.
     */
    static Expression rewrite(ColumnRef column, Expression parent, SubqueryIndex index) {
        // The column must name a function item of the index, or item is null and the next line
        // throws.
        SelectItem item = index.find(column.getName());
        if (!item.hasAlias()) {
            // This sets the alias on the item inside the derived table's query; an existing alias
            // is kept.
            item.setAlias(item.getName());
        }
        return new ColumnBuilder().fromItem(item).withTable(index.getAlias()).build();
    }
}
