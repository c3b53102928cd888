/*
 * Evaluates comparison nodes: after both operands are evaluated, equality and inequality are
 * decided first, then ordering by numeric value, and outside JAVA_EVAL mode by string or calendar
 * order, throwing for any other combination.
 */
package modelobjects.expr;

import java.util.Calendar;

import modelobjects.util.LexerTokenTypes;

class ComparisonExpression extends BinaryExpression implements LexerTokenTypes {
        
    ComparisonExpression(int operator, Expression operand1, Expression operand2) {
	super(operator, operand1, operand2);
    }
    
    protected Object eval1(Object rootObject, PostEvalConverter converter, int pmode) 
	throws Exception
    {
	Object o1 = operand1.eval(rootObject, converter, pmode);
	Object o2 = operand2.eval(rootObject, converter, pmode);
	
	// DBL_EQUALS is equality, NE is inequality
	if ((operator == DBL_EQUALS) || (operator == NE)) {
	    boolean equals;
	    // JAVA_EVAL tests reference identity, so two distinct but equal strings compare unequal;
	    // other modes use equals and treat null as equal to the empty string.
	    if (pmode == JAVA_EVAL)
		equals = o1 == o2;
	    else {
		if (o1 == null)
		    equals = (o2 == null) || (o2.equals(""));
		else if (o2 == null)
		    equals = o1.equals("");
		else
		    equals = o1.equals(o2);
	    }
	    if (operator == DBL_EQUALS)
		return asBoolean(equals);
	    else
		return asBoolean(!equals);
	}
	
	// Numbers are compared by their double values.
	if ((o1 instanceof Number) && (o2 instanceof Number)) {
	    // Mixed numeric types work, so an Integer 3 and a Double 3.0 are both true under GE and
	    // LE.
	    double d1 = ((Number) o1).doubleValue();
	    double d2 = ((Number) o2).doubleValue();
	    switch (operator) {
		case GT: // >
		    return asBoolean(d1 > d2);
		case LT: // <
		    return asBoolean(d1 < d2);
		case LE: // <=
		    return asBoolean(d1 <= d2);
		case GE: // >=
		    return asBoolean(d1 >= d2);
	    }
	}
	else if (pmode != JAVA_EVAL) {
	    // Null counts as the empty string, so null < "a" is true; ordering is lexicographic by
	    // char value through compareTo.
	    if (((o1 == null) || (o1 instanceof String)) && ((o2 == null) || (o2 instanceof String))) {
		String s1 = (o1 == null) ? "" : (String) o1;
		String s2 = (o2 == null) ? "" : (String) o2;
		int comp = s1.compareTo(s2);
		switch (operator) {
		    case GT:
			return asBoolean(comp > 0);
		    case GE:
			return asBoolean(comp >= 0);
		    case LT:
			return asBoolean(comp < 0);
		    case LE:
			return asBoolean(comp <= 0);
		}
	    }
	    else if ((o1 instanceof Calendar) && (o2 instanceof Calendar)) {
		Calendar c1 = (Calendar) o1;
		Calendar c2 = (Calendar) o2;
		// lt is reused for GE, since not-before means after or equal.
		boolean lt = c1.before(c2);
		switch (operator) {
		    case LT:
			return asBoolean(lt);
		    case LE:
			return asBoolean(!c1.after(c2));
		    case GT:
			return asBoolean(c1.after(c2));
		    case GE:
			return asBoolean(!lt);
		}
	    }
	}
	throw new RuntimeException("Illegal operands for " + opName(operator) + ": " + o1 + " and " +  o2);
    }
}
