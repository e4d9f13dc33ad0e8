package NordaLin;

/** Checks that the engine grants a permission (such as "diskio") to an operation. */
public class AccessChecker {
    private final ConnectionContext context;

    public AccessChecker(ConnectionContext context) {
        this.context = context;
    }

    public void check(String permission, String operation) throws SqlException {
        if (!context.isGranted(permission, operation)) {
            // The operation fills {0} and the permission {1}, the reverse of this method's
            // parameter order.
            throw SqlErrorFactory.create(393220, ErrorCategory.SQL, "The operation {0} is not granted the {1} permission.", operation, permission);
        }
    }
}
