/*
 * Collects bytes passed through a stream transform into an internal buffer and splits frames off
 * its front. write feeds the transform, and the transform's sink appends to the buffer. readFrame
 * returns null until the buffer holds at least four bytes and a whole frame, using the size hint
 * to read the header. It then removes that frame and keeps the rest for the next call.
 */
package NordaLin;

import java.io.ByteArrayOutputStream;

final class FrameReader
{
    private final StreamTransform source;
    
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    
    private long sizeHint = 0;

    public FrameReader(StreamTransform source)
    {
        this.source = source;

        this.source.setSink(new BufferSink(buffer));
    }

    public void setSizeHint(long value)
    {
        sizeHint = value;
    }

    public void write(byte[] b, int offset, int length)
    {
        source.write(b, offset, length);
    }

    public Frame readFrame() throws Exception
    {
        if ( buffer.size() < 4 )
        {
            return null;
        }

        byte[] array = buffer.toByteArray();

        Frame frameHeader = Frame.readHeader(array, sizeHint);

        // This is the number of bytes beyond the frame. If it is negative the frame is not
        // complete yet, and nothing is consumed.
        int length = array.length - frameHeader.length;

        if ( length < 0 )
        {
            return null;
        }

        byte[] payload = new byte[frameHeader.length];

        // The payload is the first header-length bytes of the buffer. With 10 bytes buffered and a
        // length of 6, bytes 0 to 5 become the payload and bytes 6 to 9 are written back.
        System.arraycopy(array, 0, payload, 0, payload.length);

        Frame frame = new Frame(frameHeader.type, payload);

        // Now reset the buffer content.
        buffer.reset();

        buffer.write(array, payload.length, length);

        return frame;
    }

    class BufferSink implements ByteSink
    {
        private ByteArrayOutputStream buffer;

        public BufferSink(ByteArrayOutputStream buffer)
        {
            this.buffer = buffer;
        }

        @Override
        public void write(byte[] b, int offset, int length)
        {
            buffer.write(b, offset, length);
        }
    }
}
