/*
 * Walks a statement tree, descending into both sides of each union. For every other statement it
 * runs a ColumnRefVisitor and then simplifies a distinct star select that has a FROM clause.
 */
package NordaLin;

import java.util.List;

final class SelectTreeVisitor extends BaseVisitor {
   /**
    * One shared literal node is the replacement in every select this visitor rewrites.
    */
   private static final LiteralNode constantOne = new LiteralNode(new LiteralValue(DataType.NUMBER,
           "1"));

   public SelectTreeVisitor(BaseVisitor parent, List<Exception> errors) {
      super(parent, errors);
   }

   @Override
   public void visit(Statement statement, VisitContext visitContext, VisitScope options) throws Exception {
      if(statement instanceof UnionNode) {
         this.visit(((UnionNode)statement).getLeft(), visitContext, options);
         this.visit(((UnionNode)statement).getRight(), visitContext, options);
      } else {
         (new ColumnRefVisitor(this, exceptions, visitContext, options)).visitStatement(statement);
         // Any statement that is not a union must be a SelectNode, or this cast throws.
         SelectNode select = (SelectNode)statement;
         if(select.getFrom() != null) {
            // a lone "*" in a distinct select is replaced by the constant 1
            if(select.isDistinct() && select.getColumns().size() == 1 && select.getColumns().get(0) instanceof StarColumn) {
               select.setDistinct(false);
               select.replaceColumns(constantOne);
            }

         }
      }
   }

}
