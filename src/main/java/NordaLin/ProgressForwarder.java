/*
 * Adapts a ResponseListener to a ProgressCallback. Of its five overrides only onData acts, passing
 * its count and total on to onProgress; the other four ignore their arguments.
 */
package NordaLin;

class ProgressForwarder implements ResponseListener
{
    // Fields
    ProgressCallback listener;

    public ProgressForwarder(ProgressCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onStrings(String[] values, boolean[] nulls)
    {
        // Do nothing
    }

    @Override
    public void onCount(int count)
    {
        // Do nothing
    }

    @Override
    public void onRows(String kind, int count, int total, String nextToken, boolean[] nulls)
    {
        // Do nothing
    }

    @Override
    public void onData(byte[] data, String cursor, long count, int total)
    {
        // A null callback is allowed, and progress is then dropped.
        if (listener != null)
            listener.onProgress(count, total);
    }

    @Override
    public void onFlags(int prev, boolean[] nulls)
    {
        // Do nothing
    }

}
