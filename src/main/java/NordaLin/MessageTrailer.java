package NordaLin;

/** The trailer a message carries along. */
class MessageTrailer {
}
