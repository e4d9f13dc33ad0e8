package NordaLin;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter specification for password-based encryption that a PbeKeySpec holds.
 */
public class PbeParameterSpec implements AlgorithmParameterSpec {
}
