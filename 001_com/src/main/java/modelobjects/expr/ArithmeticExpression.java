/*
 * Evaluates a binary arithmetic node: both operands are evaluated first, then numbers are combined
 * as doubles and canonicalized, while PLUS with a string on either side concatenates.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

class ArithmeticExpression extends BinaryExpression implements LexerTokenTypes {
    
    ArithmeticExpression(int operator, Expression operand1, Expression operand2) {
	super(operator, operand1, operand2);
    }
    
    protected Object eval1(Object rootObject, PostEvalConverter converter, int pmode) 
	throws Exception
    {
	Object o1 = operand1.eval(rootObject, converter, pmode);
	Object o2 = operand2.eval(rootObject, converter, pmode);
	
	// Both sides are widened to double, so 7 % 2 gives 1.0 before canonicalize, and dividing by
	// zero yields infinity or NaN instead of throwing.
	if ((o1 instanceof Number) && (o2 instanceof Number)) {
	    double d1 = ((Number) o1).doubleValue();
	    double d2 = ((Number) o2).doubleValue();
	    switch (operator) {
		case PLUS: // addition
		    return LiteralExpression.canonicalize(d1 + d2);
		case MINUS: // subtraction
		    return LiteralExpression.canonicalize(d1 - d2);
		case TIMES: // multiplication
		    return LiteralExpression.canonicalize(d1 * d2);
		case DIVIDE: // division
		    return LiteralExpression.canonicalize(d1 / d2);
		case PERCENT: // modulus
		    return LiteralExpression.canonicalize(d1 % d2);
	    }
	}
	else if (operator == PLUS) {
	    // Addition with a string operand concatenates
	    if ((o1 instanceof String) || (o2 instanceof String)) {
		// A null operand becomes the empty string, so null + "a" gives "a".
		String s1 = (o1 == null) ? "" : o1.toString();
		String s2 = (o2 == null) ? "" : o2.toString();
		return s1 + s2;
	    }
	}
	
	// Reached for mismatched operand types and for any operator the numeric switch does not
	// handle.
	throw new RuntimeException("Illegal operands for " + opName(operator) + ": " + o1
	    + " and " + o2);
    }
}
