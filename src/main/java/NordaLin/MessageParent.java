package NordaLin;

/** What a message sits in; a message is top level when its parent is. */
interface MessageParent {
    /**
     * Whether this parent is top level, which also makes its messages top level.
     */
    boolean isTopLevel();
}
