/*
 * Evaluates SUBSTRING with a 1-based start and an optional length, capping the length at the end
 * of the text.
 */
package NordaLin;

public class SubstringFunction extends AbstractFunction {
   public SubstringFunction() {
      super("SUBSTRING", 12, 2, 3);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      if(!this.checkArguments(args, true)) {
         return null;
      } else {
         String text = ValueConverter.asString(args[0], null);
         // the start position is 1-based
         int start = ValueConverter.asInt(args[1], 0) - 1;
         // A start of 0 or less is clamped to the first character.
         if(start < 0) {
            start = 0;
         }

         if(start >= text.length()) {
            return "";
         } else {
            int length = text.length() - start;
            if(args.length > 2) {
               length = ValueConverter.asInt(args[2], 0);
            }

            if(length < 0) {
               throw ErrorFormatter.createException("Function", ErrorFormatter.format("You must specify a positive number for the length."), new Object[0]);
            } else {
               // For example, SUBSTRING('abcdef', 3, 10) gives start 2 and length min(4, 10), so
               // the result is cdef.
               return text.substring(start, start + Math.min(text.length() - start, length));
            }
         }
      }
   }
}
