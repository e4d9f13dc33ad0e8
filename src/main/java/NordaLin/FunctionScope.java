package NordaLin;

/**
 * A scope that function contexts are made under, giving them its settings.
 */
public interface FunctionScope {
    /**
     * The settings that contexts made under this scope receive.
     */
    FunctionSettings getSettings();
}
