package NordaLin;

import java.util.Properties;

/**
 * The named settings a function context carries and hands on to the contexts made under it.
 */
public class FunctionSettings extends Properties {
}
