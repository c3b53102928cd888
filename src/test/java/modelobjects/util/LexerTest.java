/*
 * Drives Lexer one token at a time over short strings, checking the LexerTokenTypes constants it
 * returns and, where it matters, the source text and line number of the last token.
 */
package modelobjects.util;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class LexerTest implements LexerTokenTypes {

    private static Lexer lexer(String s) {
        Lexer lx = new Lexer(new StringReader(s));
        lx.setIdStyle(1);
        return lx;
    }

    @Test
    public void twoCharacterOperatorsWinOverTheirFirstCharacter() throws Exception {
        // Each pair such as <=, ==, !=, &&, || and <> must come back as one token, while the lone
        // <, =, ! and & show the single-character forms.
        Lexer lx = lexer("a<=b<c==d=e!=!f&&g&h||i<>j`");
        int[] expected = {IDENTIFIER, LE, IDENTIFIER, LT, IDENTIFIER, DBL_EQUALS, IDENTIFIER,
            SNGL_EQUALS, IDENTIFIER, NE, NOT, IDENTIFIER, DBL_AND, IDENTIFIER, SNGL_AND, IDENTIFIER,
            DBL_OR, IDENTIFIER, LTGT, IDENTIFIER, '`', EOF, EOF};
        for (int i = 0; i < expected.length; i++)
            assertEquals("token " + i, expected[i], lx.getToken());
        assertEquals("<=", Lexer.getOperatorName(LE));
        assertEquals("%", Lexer.getOperatorName(PERCENT));
    }

    @Test
    public void pushBackReturnsTheSameTokenOnce() throws Exception {
        Lexer lx = lexer("foo.bar \"q\"");
        assertEquals(IDENTIFIER, lx.getToken());
        lx.pushBack();
        assertEquals(IDENTIFIER, lx.getToken());
        assertEquals("foo", lx.getTokenSource());
        assertEquals(DOT, lx.getToken());
        assertEquals(IDENTIFIER, lx.getToken());
        assertEquals("bar", lx.getTokenSource());
        assertEquals(DBL_QUOTE_STR, lx.getToken());
        lx.pushBack();
        assertEquals(DBL_QUOTE_STR, lx.getToken());
        assertEquals("q", lx.getTokenSource());
        // getTokenSource gives the string without its quotes, while getTokenString for
        // DBL_QUOTE_STR puts them back.
        assertEquals("\"q\"", lx.getTokenString(DBL_QUOTE_STR));
        assertEquals(EOF, lx.getToken());
    }

    @Test
    public void numbersAndLineNumbers() throws Exception {
        Lexer lx = lexer("12 3.5\n0x1f 2e3 7.x");
        assertEquals(INTEGER, lx.getToken());
        assertEquals(FLOAT, lx.getToken());
        assertEquals("3.5", lx.getTokenSource());
        assertEquals(1, lx.getTokenLineNumber());
        assertEquals(HEX_INTEGER, lx.getToken());
        assertEquals("0x1f", lx.getTokenSource());
        assertEquals(2, lx.getTokenLineNumber());
        assertEquals(FLOAT, lx.getToken());
        assertEquals(INTEGER, lx.getToken());
        assertEquals(DOT, lx.getToken());
        assertEquals(IDENTIFIER, lx.getToken());
    }
}
