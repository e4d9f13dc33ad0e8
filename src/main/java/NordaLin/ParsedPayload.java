/*
 * Name and bytes read from one record at a reader position; defaults are an empty name and
 * DEFAULT_BYTES.
 */
package NordaLin;

class ParsedPayload {
  public String name;
  public byte[] data;

  public ParsedPayload() {
    name = "";
    data = Constants.DEFAULT_BYTES;
  }

  public void read(MessageReader reader, int position) {
    reader.seek(position);

    name = reader.readString();
    data = reader.readBytes();

    reader.endRecord();
  }
}
