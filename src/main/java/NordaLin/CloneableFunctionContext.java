/*
 * Settings come from the parent scope when it has them and from the default settings otherwise.
 * copy and clone build a fresh context on the same parent, so settings changed on this context are
 * not carried into the copy.
 */
package NordaLin;

/**
 * A function context whose copy is created from the parent only.
 */
class CloneableFunctionContext extends FunctionContext
{
    public CloneableFunctionContext(FunctionScope parent)
    {
        super(parent);

        if ( parent != null && parent.getSettings() != null )
        {
            setSettings(parent.getSettings());
        }
        else
        {
            setSettings(SettingsFactory.INSTANCE.createDefault());
        }
    }

    @Override
    public FunctionContext copy()
    {
        return new CloneableFunctionContext(getParent());
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }
}
