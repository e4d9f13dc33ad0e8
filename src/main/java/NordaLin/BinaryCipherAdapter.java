/*
 * Wraps a BinaryCipher so it can be driven with plain strings. The constructor creates the
 * processor with this adapter as its event handler and applies default settings. process passes a
 * string through transform and turns a CipherException into a RuntimeScriptException. Status and
 * progress events from the processor go to the listener when one was given and are dropped
 * otherwise.
 */
package NordaLin;

public class BinaryCipherAdapter implements BinaryCipherEvents
{
    private BinaryCipher processor = null;

    private BinaryCipherListener listener = null;

    public BinaryCipherAdapter()
    {
        this(null);
    }

    public BinaryCipherAdapter(BinaryCipherListener listener)
    {
        this(listener, null);
    }

    public BinaryCipherAdapter(BinaryCipherListener listener, Object owner)
    {
        this.listener = listener;

        // If any setter throws, the setters after it are skipped and the exception is dropped.
        try
        {
            // When no owner is given, the adapter itself is passed as the owner.
            processor = new BinaryCipher(this, (owner == null ? this : owner));

            // The defaults are applied while initializing is true. It is cleared after the catch,
            // so it is reset even when a setter throws.
            processor.initializing = true;
            processor.setOverwrite(false);
            processor.setAlgorithm(0);
            processor.setCipherMode(0);
            processor.setInputFile("");
            processor.setKey(new byte[0]);
            processor.setIV(new byte[0]);
            processor.setInputMessage(new byte[0]);
            processor.setOutputFile("");
            processor.setKeyPassword("");
            processor.setUseHex(false);
            processor.setPaddingMode(0);
            processor.setUseBase64(false);
        }
        catch(CipherException e)
        {
        }

        processor.initializing = false;
    }
    
    public String process(String value)
    {
        try
        {
            return processor.transform(value);
        }
        catch(CipherException e)
        {
            throw new RuntimeScriptException(e);
        }
    }

    @Override
    public void onStatus(int status, String value)
    {
        if ( listener != null )
        {
            listener.onStatus(status, value);
        }
    }

    @Override
    public void onProgress(long position, int length)
    {
        if ( listener != null )
        {
            listener.onProgress(position, length);
        }
    }
}
