package NordaLin;

import java.util.List;

/** A statement visitor that collects its errors in a list shared with the visitor that started it. */
public abstract class BaseVisitor {
    protected final List<Exception> exceptions;

    protected BaseVisitor(BaseVisitor parent, List<Exception> exceptions) {
        // Kept as given, so every nested visitor adds to the one list.
        this.exceptions = exceptions;
    }

    public abstract void visit(Statement statement, VisitContext context, VisitScope scope) throws Exception;
}
