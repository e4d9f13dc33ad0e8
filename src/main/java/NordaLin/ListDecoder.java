/*
 * Reads a sequence with the given tag holding an optional [0] list of sequence entries followed by
 * an optional [1] list of extensions, in that order. A field stays null when its list is absent.
 * It becomes an empty vector when the list is present but holds no elements.
 */
package NordaLin;

import java.util.Vector;

/** Decodes two optional context-tagged lists. */
class ListDecoder
{
    // [0]
    public Vector<SequenceEntry> sequences = null;
    
    // [1]
    public Vector<Extension> extensions = null;

    // read object
    public void decode(MessageReader reader, int tag)
    {
        reader.beginSequence(tag);

        if (reader.hasMore())
        {
            // [0]
            if (reader.peekTag() == 0xa0)
            {
                reader.beginSequence(0xa0);

                sequences = new Vector<SequenceEntry>();

                // Entries are read until the inner sequence runs out, and each entry decodes
                // itself from the shared reader.
                while (reader.hasMore())
                {
                    SequenceEntry entry = new SequenceEntry();

                    entry.decode(reader);

                    sequences.add(entry);
                }

                reader.endSequence();
            }

            // [1]
            if (reader.hasMore() && reader.peekTag() == 0xa1)
            {
                reader.beginSequence(0xa1);

                extensions = new Vector<Extension>();

                while (reader.hasMore())
                {
                    Extension extension = new Extension();

                    extension.decode(reader);

                    extensions.add(extension);
                }

                reader.endSequence();
            }
        }

        reader.endSequence();
    }
}
