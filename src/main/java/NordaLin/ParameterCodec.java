package NordaLin;

/**
 * Base class for a parameter codec, which packs an array of parameters into a
 * single payload and back.
 */

public abstract class ParameterCodec extends CodecBase {
  /**
   * Encode an array of parameters.
   * 
   * @param pairs
   *            An array of byte arrays that contain the parameters to be
   *            encoded.
   * 
   * @return The encoded payload as a byte array.
   * 
   * @exception CodecException
   *                Thrown if the encoding fails.
   */

  public abstract byte[] encode(byte[][] pairs) throws CodecException;

  /**
   * Decode a payload to extract all parameters.
   * 
   * @param payload
   *            A byte array that contains the payload to be decoded.
   * 
   * @return An array of byte arrays that contain the decoded parameters.
   * 
   * @exception CodecException
   *                Thrown if the decoding fails.
   */

  public abstract byte[][] decode(byte[] payload) throws CodecException;

  /**
   * Configure the codec.
   * 
   * @param parameters
   *            The settings used to initialize the codec.
   * 
   * @exception CodecException
   *                Thrown if the codec cannot be configured.
   */

  public abstract void configure(CodecSettings parameters) throws CodecException;
}
