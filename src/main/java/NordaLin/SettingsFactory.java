package NordaLin;

/**
 * Makes the default settings of a function context that has no parent settings.
 */
public final class SettingsFactory {
    public static final SettingsFactory INSTANCE = new SettingsFactory();

    private SettingsFactory() {
    }

    public FunctionSettings createDefault() {
        // Each call makes a new FunctionSettings, so contexts never share one.
        return new FunctionSettings();
    }
}
