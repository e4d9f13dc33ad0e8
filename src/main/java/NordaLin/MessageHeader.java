package NordaLin;

/** The header a message carries along. */
class MessageHeader {
}
