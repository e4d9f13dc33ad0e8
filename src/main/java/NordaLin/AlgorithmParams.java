/*
 * Decodes and encodes a sequence made of an algorithm identifier, a parameters byte string and an
 * optional trailing message. When decoding finds no nested SEQUENCE first, the identifier gets a
 * fixed default OID. encode always calls the identifier's encoder, including when the identifier
 * was defaulted.
 */
package NordaLin;

class AlgorithmParams
{
    // algorithm AlgorithmIdentifier
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    
    // parameters
    public byte[] parameters = Constants.DEFAULT_BYTES;
    
    // optional message
    public ProtoMessage optionalParams = null;

    // read the object
    public void decode(MessageReader reader)
    {
        // Everything below is read inside one enclosing sequence that endSequence closes, so the
        // identifier, the parameters and the optional message must come in that order.
        reader.beginSequence();

        // A SEQUENCE tag starts the algorithm identifier.
        if (reader.peekTag() == 48)
        {
            algorithm.decode(reader);
        }
        else
        {
            // Use the default value.
            algorithm.oid = "2.16.840.1.101.3.4.2.1";
        }
        
        // The parameters are read whether or not the identifier was present.
        parameters = reader.readBytes();
        
        // Optional trailing element.
        if (reader.hasMore())
        {
            optionalParams = new ProtoMessage();

            optionalParams.parseFrom(reader);
        }

        reader.endSequence();
    }
    
    public void encode(MessageWriter writer)
    {
        writer.beginSequence();

        algorithm.encode(writer);

        writer.writeBytes(parameters);

        if (optionalParams != null)
        {
            optionalParams.writeTo(writer);
        }

        writer.endSequence();
    }
}
