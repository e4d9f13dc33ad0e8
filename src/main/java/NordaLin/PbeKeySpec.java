package NordaLin;

import java.security.spec.KeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Key specification holding a salt and PBE parameters.
 */
class PbeKeySpec implements KeySpec
{
    /**
     * The fields are stored as given, without copying or checks for null.
     */
    private PBEParameterSpec parameters;

    private byte[] salt;

    /**
     * Creates a new key specification.
     * 
     * @param salt the salt.
     * 
     * @param parameters the PBE parameters spec.
     */
    public PbeKeySpec(byte[] salt, PBEParameterSpec parameters)
    {
        this.parameters = parameters;

        this.salt = salt;
    }
}
