package NordaLin;

/** Shared constant values of the DER structures. */
final class Constants {
    /** The empty byte string that byte fields hold until something is read. */
    public static final byte[] DEFAULT_BYTES = new byte[0];

    /**
     * Only the static field is used; no instance is ever made.
     */
    private Constants() {
    }
}
