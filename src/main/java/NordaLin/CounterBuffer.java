/*
 * Keeps a size and a long array. reset sets the size to zero and allocates a new ten-slot array.
 */
package NordaLin;

public class CounterBuffer
{
    private int size = 0;

    private long[] counts = null;

    public CounterBuffer()
    {
        reset();
    }

    public void reset()
    {
        size = 0;

        counts = new long[10];
    }
}
