/*
 * Writes an object's text into a caller's builder, optionally with a separator.
 */
package NordaLin;

public interface StringAppender {
   void appendTo(StringBuilder builder);

   void appendTo(StringBuilder builder, String separator);
}
