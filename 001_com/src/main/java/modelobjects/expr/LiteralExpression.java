/*
 * Expression node holding a fixed value that evaluates to itself in any context.
 */
package modelobjects.expr;

class LiteralExpression extends Expression {
    Object literalObj;

    LiteralExpression(Object obj) {
        literalObj = obj;
    }

    protected Object eval1(Object evalObj, PostEvalConverter converter, int evalType) 
	    throws Exception 
    {
        return literalObj;
    }

    /**
     * Narrows whole doubles to Integer: 3.0 gives 3 and 3.5 stays Double, as do values beyond int
     * range.
     */
    static Number canonicalize(double d) {
        Double dbl = new Double(d);
        int i = dbl.intValue();
        if (i == d)
            return new Integer(i);
        return dbl;
    }

    public String toString() {
        return (literalObj == null) ? "null" : literalObj.toString();
    }
}
