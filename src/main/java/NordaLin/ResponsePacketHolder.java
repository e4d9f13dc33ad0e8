/*
 * Reads one tag and decodes either an ErrorPacket or a ColumnDefinitionPacket into the matching
 * field, leaving the other field as it was.
 */
package NordaLin;

class ResponsePacketHolder {
   public ColumnDefinitionPacket firstPacket = null;
   public ErrorPacket secondPacket = null;

   public void readPacket(MessageReader reader) {
      int tag = reader.readTag();
      // tag 160 introduces the second packet kind
      if(tag == 160) {
         this.secondPacket = new ErrorPacket();
         // Only the error packet is given the tag already read.
         this.secondPacket.decode(reader, tag);
      } else {
         this.firstPacket = new ColumnDefinitionPacket();
         this.firstPacket.decode(reader);
      }

   }
}
