/*
 * Encodes and decodes a packet made of a header section followed by a body section, framed with
 * tag 48.
 */
package NordaLin;

class PacketWriter extends BaseCodec {
   HeaderCodec headerCodec = new HeaderCodec();
   BodyCodec bodyCodec = new BodyCodec();

   public PacketWriter() {
      this.tag = 48;
   }

   @Override
   public void encode(OutputBuffer output) throws ParseException {
      OutputBuffer buffer = new OutputBuffer();
      this.headerCodec.encode(buffer);
      this.bodyCodec.encode(buffer);
      buffer.wrapInTag(this.tag);
      output.write(buffer.toByteArray());
   }

   @Override
   protected int decodeFrom(byte[] data, int offset) {
      // Decoding stops at the header or body if it reports itself incomplete and returns the
      // position reached; only when both are complete does decodeRemaining read what follows.
      int position = this.headerCodec.decode(data, offset);
      if(!this.headerCodec.complete) {
         return position;
      } else {
         int bodyEnd = this.bodyCodec.decode(data, position);
         if(!this.bodyCodec.complete) {
            return bodyEnd;
         } else {
            return this.decodeRemaining(data, bodyEnd);
         }
      }
   }
}
