/*
 * Gives typed access to the numbered child values of a packet built with type tag 17 and tag class
 * 192. A missing child reads as 0, except position 4, which reads as -1.
 */
package NordaLin;

class ParameterBlock extends BasePacket {
   public int getFirstInt() {
      return this.intValue(this.getChild(0), 0);
   }

   public long getSecondLong() {
      return this.longValue(this.getChild(1), 0L);
   }

   public long getThirdLong() {
      return this.longValue(this.getChild(2), 0L);
   }

   public long getFourthLong() {
      return this.longValue(this.getChild(3), 0L);
   }

   public long getFifthLong() {
      return this.longValue(this.getChild(4), -1L);
   }

   /**
    * Writes child position 1, the slot getSecondLong reads; the setters cover positions 1 to 4,
    * and none writes position 0.
    */
   public void setFirstValue(long value) {
      this.setChild(this.newInteger(value), 1);
   }

   public void setSecondValue(long value) {
      this.setChild(this.newInteger(value), 2);
   }

   public void setThirdValue(long value) {
      this.setChild(this.newInteger(value), 3);
   }

   public void setFourthValue(long value) {
      this.setChild(this.newInteger(value), 4);
   }

   public ParameterBlock() {
      this.setType(this.newTag(17L));
      this.setTagClass(192);
   }
}
