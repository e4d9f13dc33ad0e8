package NordaLin;

import java.nio.charset.Charset;

/**
 * One client request: its MySQL command number and the bytes that follow it.
 */
public class RequestMessage {
    private final int commandType;
    private final byte[] payload;

    public RequestMessage(int commandType, byte[] payload) {
        this.commandType = commandType;
        this.payload = payload;
    }

    public int getCommandType() {
        return commandType;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** The payload from offset on as text. */
    public String getText(int offset, Charset charset) {
        return new String(payload, offset, payload.length - offset, charset);
    }
}
