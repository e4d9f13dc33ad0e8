package NordaLin;

/**
 * What a scalar function is evaluated in; a FunctionContext is one.
 */
public interface EvalContext {
}
