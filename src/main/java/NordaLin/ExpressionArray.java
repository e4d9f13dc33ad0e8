/*
 * An expression list backed by a fixed array. get checks the index against the array length and
 * reports any index outside 0 to size minus one as a coded error.
 */
package NordaLin;

class ExpressionArray extends ExpressionList
{
    private ExpressionNode[] exps;

    public ExpressionArray(ExpressionNode[] exps)
    {
        this.exps = exps;
    }

    public int size()
    {
        return exps.length;
    }

    public ExpressionNode get(int i) throws CodedException
    {
        if ( i > -1 && i < size() )
        {
            return exps[i];
        }
        else
        {
            throw new CodedException(3, SqlErrorFactory.format("The index '{0}' is out of range.", i));
        }
    }
}
