/*
 * Tests scalar SQL functions evaluated without a context, the parent and settings sharing in
 * function-context copies, and EncodingTask, which writes formatted expression values into the
 * QueryContext output. eval() passes null as the context, so these functions must not need one.
 */
package NordaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import org.junit.jupiter.api.Test;

class ScalarFunctionsTest {
    static Object eval(AbstractFunction f, Object... args) throws Exception {
        return f.evaluate(null, args);
    }

    @Test
    void scalarFunctions() throws Exception {
        assertEquals("ab", eval(new TrimFunction(), "BOTH", "  ab "));
        // The mode is case-insensitive, and the second argument is a set of characters rather than
        // a sequence: with "yx", each leading x or y is stripped, so "xyaxy" becomes "axy".
        assertEquals("axy", eval(new TrimFunction(), "leading", "yx", "xyaxy"));
        assertEquals("xya", eval(new TrimFunction(), "Trailing", "xy", "xyaxy"));
        // Removing every character leaves an empty string.
        assertEquals("", eval(new TrimFunction(), "BOTH", "x", "xxx"));
        // Positions are 1-based and a length past the end is clamped, so starting at 3 with length
        // 10 gives "cdef". A start of -3 returns the whole string rather than counting from the
        // end.
        assertEquals("cdef", eval(new SubstringFunction(), "abcdef", 3, 10));
        assertEquals("abc", eval(new SubstringFunction(), "abc", -3));
        // The result is the first UTF-16 unit, here the high surrogate, not the full code point.
        assertEquals(0xD83D, eval(new UnicodeCharFunction(), "\uD83D\uDE00"));
        assertNull(eval(new UnicodeCharFunction(), "a", "b"));
        assertNull(eval(new UnicodeCharFunction(), ""));
    }

    @Test
    void scalarFunctionErrors() throws Exception {
        SqlException e = assertThrows(SqlException.class, () -> eval(new TrimFunction(), "MIDDLE", "a"));
        assertTrue(e.getMessage().contains("'LEADING', 'TRAILING' or 'BOTH'"));
        assertNull(eval(new SubstringFunction(), null, 1));
        // A negative length throws, while a start past the end gives "".
        assertThrows(SqlException.class, () -> eval(new SubstringFunction(), "abc", 1, -1));
        assertEquals("", eval(new SubstringFunction(), "abc", 4, 1));
    }

    @Test
    void functionContextCopy() throws Exception {
        CloneableFunctionContext parent = new CloneableFunctionContext(null);
        CloneableFunctionContext child = new CloneableFunctionContext(parent);
        child.setSettings(new FunctionSettings());
        FunctionContext copy = (FunctionContext) child.clone();
        // Cloning the child drops the settings it was given and takes the parent's settings object
        // and the parent itself.
        assertSame(parent.getSettings(), copy.getSettings());
        assertSame(parent, copy.getParent());
        // copy() gives the parent its own new settings object instead of sharing.
        FunctionContext orphan = parent.copy();
        assertNotNull(orphan.getSettings());
        assertNotSame(parent.getSettings(), orphan.getSettings());
    }

    @Test
    void encodingTask() {
        ExpressionArray items = new ExpressionArray(new ExpressionNode[] {new ExpressionNode(1.5), new ExpressionNode(2)});
        QueryContext ctx = new QueryContext(new ConnectionSettings(StandardCharsets.UTF_8), new DecimalFormat("0.0"), 1);
        EncodingTask task = new EncodingTask(ctx, items);
        task.perform();
        assertEquals(2, task.getItemCount());
        // Each item is written as a length byte followed by its quoted text formatted with "0.0":
        // 1.5 becomes '1.5', five bytes, and 2 becomes '2.0'.
        assertArrayEquals(new byte[] {5, '\'', '1', '.', '5', '\'', 5, '\'', '2', '.', '0', '\''}, ctx.getOutput().toByteArray());
    }

    @Test
    void encodingErrors() {
        ExpressionArray items = new ExpressionArray(new ExpressionNode[] {new ExpressionNode(1), new ExpressionNode("x")});
        CodedException e = assertThrows(CodedException.class, () -> items.get(2));
        // Index 2 on a two-item array is rejected with code 3.
        assertEquals(3, e.getCode());
        assertEquals("The index '2' is out of range.", e.getMessage());
        QueryContext ctx = new QueryContext(new ConnectionSettings(StandardCharsets.UTF_8), new DecimalFormat("0"), 0);
        // DecimalFormat.format throws IllegalArgumentException for the non-number "x", and perform
        // rethrows it wrapped.
        RuntimeException r = assertThrows(RuntimeException.class, () -> new EncodingTask(ctx, items).perform());
        assertTrue(r.getCause() instanceof IllegalArgumentException);
        // Nothing is output, not even the valid first item, once a later item fails.
        assertEquals(0, ctx.getOutput().size());
    }
}
