/*
 * Visits a statement tree and qualifies table references with a catalog and schema found through
 * the visit context. It walks unions, joins, nested tables and the queries inside INSERT, UPDATE
 * and DELETE. Column references of each select are visited first, and tables are rewritten only
 * when a visit context is given. Derived references, fully qualified references and tables the
 * statement declares itself are left unchanged. Lookup tries the context's tables and then its
 * fallback tables. More than one match is an error, and no match leaves the reference as it was.
 */
package NordaLin;

import java.util.HashSet;
import java.util.List;

public class TableRefResolver extends BaseVisitor
{
    /**
     * Lowercased names of the tables the statement declares. They are captured on the first visit
     * only and reused by every later visit, including the recursive ones.
     */
    private HashSet<String> tables = null;

    public TableRefResolver(BaseVisitor visitor, List<Exception> exceptions)
    {
        super(visitor, exceptions);
    }

    @Override
    public void visit(Statement node, VisitContext context, VisitScope scope) throws Exception
    {
        if ( tables == null )
        {
            tables = toLowerNames(node.getTableDefinitions());
        }

        if ( node instanceof SelectStatement )
        {
            // A union is handled by visiting each side with the same context and scope.
            if ( node instanceof UnionNode )
            {
                visit(((UnionNode)node).getLeft(), context, scope);

                visit(((UnionNode)node).getRight(), context, scope);
            }
            else
            {
                SelectNode selectNode = (SelectNode)node;

                // Column references are visited before any table is rewritten, and they are
                // visited even without a visit context.
                ColumnRefVisitor visitor = new ColumnRefVisitor(this,
                    this.exceptions,
                    context,
                    scope);

                visitor.visitStatement(node);

                if ( context == null )
                {
                    return;
                }

                ParseContext rootContext = selectNode.getTable();

                if ( rootContext == null )
                {
                    return;
                }

                // An excluded root table stops the rewrite for the whole FROM chain, joins
                // included.
                if ( rootContext.isExcluded() )
                {
                    return;
                }

                rootContext = rewriteTable(rootContext, context);

                JoinClause joinContext = rootContext.getJoin();

                ParseContext newJoinContext;

                // Each join's table is rewritten in turn. When a table changes, the root chain is
                // rebuilt with a new join clause that keeps the join type, condition, USING
                // columns and natural flag. The walk then continues from the new table's join.
                while (joinContext != null)
                {
                    newJoinContext = rewriteTable(joinContext.getTable(), context);

                    if ( newJoinContext != joinContext.getTable() )
                    {
                        rootContext = SubqueryRewriter.replaceJoin(rootContext,
                            joinContext,
                            new JoinClause(joinContext.getJoinType(),
                                newJoinContext,
                                joinContext.getCondition(),
                                joinContext.getUsingColumns(),
                                joinContext.isNatural()));
                    }

                    joinContext = newJoinContext.getJoin();
                }

                selectNode.setTable(rootContext);
            }
        }
        else if ( node instanceof InsertStatement || node instanceof UpdateStatement ||
                node instanceof DeleteStatement )
        {
            // As for a select, no table is rewritten without a visit context.
            if ( context != null )
            {
                // The target table is rewritten before the nested query is visited. The query is
                // visited even without a context.
                node.setTable(rewriteTable(node.getTable(), context));
            }

            SelectStatement statement = null;

            if ( node instanceof InsertStatement )
            {
                statement = ((InsertStatement)node).getQuery();
            }
            else if ( node instanceof UpdateStatement )
            {
                statement = ((UpdateStatement)node).getQuery();
            }
            else
            {
                statement = ((DeleteStatement)node).getQuery();
            }

            if ( statement != null )
            {
                visit(statement, context, scope);
            }
        }
    }

    private ParseContext rewriteTable(ParseContext context, VisitContext visitContext) throws Exception
    {
        // A nested table is resolved by wrapping it in a temporary select with no columns and
        // visiting that. If the visit replaced the table, a new reference is built with the same
        // name, alias, join and next, the new nested table, and no subquery or options.
        if ( context.isNested() )
        {
            SelectNode node = new SelectNode(null);

            node.setTable(context.getNestedTable());

            node.setColumns(new NodeList<SelectItem>());

            visit(node, visitContext, VisitScope.of(node));

            if ( context.getNestedTable() != node.getTable() )
            {
                context = ParseContext.builder(null,
                    null,
                    context.getTableName()).alias(context.getAlias())
                    .join(context.getJoin()).next(context.getNext())
                    .nestedTable(node.getTable())
                    .subquery(null)
                    .options(null)
                    .build();
            }

            return context;
        }

        // && binds tighter than ||, so a reference that has only one of catalog and schema is
        // still resolved.
        if ( context.isDerived() || isLocalTable(context) || context.getCatalog() != null &&
                context.getSchema() != null )
        {
            return context;
        }
        else
        {
            RequestParams request = resolveTable(context, visitContext);

            if ( request != null )
            {
                context = new ParseContext.Builder(context).catalog(request.getCatalog())
                    .schema(request.getSchema())
                    .build();
            }

            return context;
        }
    }

    private static RequestParams resolveTable(ParseContext table, VisitContext context) throws Exception
    {
        // The fallback lookup runs only when the first lookup finds nothing. An ambiguous first
        // lookup throws before the fallback is reached.
        RequestParams result = selectSingle(table,
            context.findTables(table.getCatalog(),
                table.getSchema(),
                table.getTableName()));

        if ( result != null )
        {
            return result;
        }
        else
        {
            return selectSingle(table,
                context.findFallbackTables(table.getCatalog(), table.getSchema(), table.getTableName()));
        }
    }

    private static RequestParams selectSingle(ParseContext table, RequestParams[] requests) throws Exception
    {
        // Two or more matches throw a table-ambiguous error, and a null or empty array gives null.
        if ( requests != null && requests.length > 1 )
        {
            throw SqlErrorFactory.wrap(new ErrorMessage.Builder().code(0)
                .category(ErrorCategory.SQL)
                .message("Table '{0}' is ambiguous.", new Object[] {
                        table.getFullName()})
                .property("exception.code", "Table Ambiguous Exception")
                .build());
        }
        else if ( requests != null && requests.length == 1 )
        {
            return requests[0];
        }
        else
        {
            return null;
        }
    }

    private HashSet<String> toLowerNames(NodeList<TableDefinition> tables)
    {
        HashSet<String> names = new HashSet<String>();

        if ( tables != null )
        {
            for (int i = 0; i < tables.size(); i++)
            {
                names.add(tables.get(i).getName().toLowerCase());
            }
        }

        return names;
    }

    /*
     * Tables declared by the statement itself are not resolved.
     */
    private boolean isLocalTable(ParseContext context)
    {
        // Only a plain, unqualified reference whose lowercased name is among the declared tables
        // counts as local.
        return TableRefs.isPlainTable(context) &&
                context.getCatalog() == null &&
                context.getSchema() == null &&
                tables.contains(context.getTableName().toLowerCase());
    }
}
