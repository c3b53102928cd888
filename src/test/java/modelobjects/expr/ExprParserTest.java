/*
 * Parses and evaluates expressions with ExprParser. The eval helper evaluates in SCRIPT_EVAL mode
 * against a Hashtable root that maps label to "Fred", so a bare label resolves to that entry. The
 * tests cover the printed tree, precedence, literals, constructor calls and inputs the parser
 * rejects.
 */
package modelobjects.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class ExprParserTest {

    private static Object eval(ExprParser p, String expr) throws Exception {
        Hashtable root = new Hashtable();
        root.put("label", "Fred");
        return p.parse(expr).eval(root, Expression.SCRIPT_EVAL);
    }

    private static Object eval(String expr) throws Exception {
        return eval(new ExprParser(), expr);
    }

    /** The ExprParser job: its imports, the printed tree and the value (a Hashtable root, no AWT). */
    @Test
    public void parsesPrintsAndEvaluatesLikeTheMain() throws Exception {
        ExprParser p = new ExprParser();
        // Importing the classes lets the bare names max and parseInt resolve to their static
        // methods, which print fully qualified.
        p.addImportedClass(Math.class);
        p.addImportedClass(Integer.class);
        Expression e = p.parse("1 + 2 * 3 > 6 && max(4, parseInt(\"9\")) == 9 || false");
        assertEquals("((((1 + (2 * 3)) > 6) && ((java.lang.Math.max(4,(java.lang.Integer.parseInt(9))))"
            + " == 9)) || false)", e.toString());
        assertEquals(Boolean.TRUE, e.eval(new Hashtable(), Expression.SCRIPT_EVAL));
    }

    @Test
    public void precedenceAndAssociativity() throws Exception {
        // -2 * 3 is -6 and 10 % 4 is 2, so the sum is -4.
        assertEquals(new Integer(-4), eval("-2 * 3 + 10 % 4"));
        assertEquals(new Integer(9), eval("(1 + 2) * 3"));
        // Left associativity gives (8 - 4) - 3 = 1, where grouping to the right would give 7.
        assertEquals(new Integer(1), eval("8 - 4 - 3"));
        // Dividing two integers gives the Double 3.5, not a truncated 3.
        assertEquals(new Double(3.5), eval("7 / 2"));
        assertEquals(Boolean.TRUE, eval("1 < 2 == 3 >= 3"));
        // !false && 2 <= 1 is false, so the result comes from label != "x", which holds for
        // "Fred".
        assertEquals(Boolean.TRUE, eval("!false && 2 <= 1 || label != \"x\""));
    }

    @Test
    public void literals() throws Exception {
        // A hex literal evaluates to a Long, unlike the Integer results from decimal arithmetic.
        assertEquals(new Long(255), eval("0xFF"));
        assertEquals(new Double(15.0), eval("1.5e1"));
        assertEquals(new Double(0.25), eval("0.25"));
        assertEquals("it's\tFred", eval("'it' + \"'s\\t\" + label"));
        assertEquals(null, eval("null"));
        assertEquals(new Integer(4), eval("label.length()"));
    }

    @Test
    public void newCreatesTheObjectWithTheFittingConstructor() throws Exception {
        ExprParser p = new ExprParser();
        p.addImportedClass(StringBuffer.class);
        assertEquals("deF", eval(p, "new StringBuffer(\"Fed\").reverse().toString()"));
        assertEquals("(new java.lang.Integer(5))", p.parse("new java.lang.Integer(5)").toString());
        assertEquals(new Integer(6), eval(p, "new java.lang.Integer(5) + 1"));
        // evaluate returns the failure inside an EvaluationResult instead of throwing, because
        // StringBuffer has no two-int constructor.
        EvaluationResult r = p.parse("new StringBuffer(1, 2)").evaluate(null);
        assertTrue(r.getException() instanceof NoSuchMethodException);
    }

    @Test
    public void syntaxErrorsAndUnknownClassesFailTheParse() {
        // The inputs are, in order: a dangling operator, two adjacent operands, an unclosed
        // parenthesis, an unknown class, a missing argument comma and an unterminated string.
        String[] bad = {"1 +", "1 2", "(1", "new Nowhere()", "f(1 2)", "'open"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new ExprParser().parse(bad[i]);
                fail("parsed " + bad[i]);
            }
            catch (ParseException expected) {
            }
        }
    }
}
