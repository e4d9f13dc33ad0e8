package NordaLin;

/** Base of messages; a message can be the parent of another. */
abstract class MessageBase implements MessageParent {
}
