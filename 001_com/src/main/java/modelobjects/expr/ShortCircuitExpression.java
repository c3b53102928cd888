/*
 * Evaluates '||' and '&&' lazily: the right operand runs only when the left one does not decide
 * the result. Both operands pass through canonicalBoolean, so the result is a Boolean.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

class ShortCircuitExpression extends BinaryExpression implements LexerTokenTypes {
    ShortCircuitExpression(int op, Expression op1, Expression op2) {
        super(op, op1, op2);
    }

    protected Object eval1(Object evalObj, PostEvalConverter converter,  int evalType)  
	    throws Exception 
    {
        Boolean val1 = canonicalBoolean(operand1.eval(evalObj, converter, evalType), evalType);
        switch (operator) {
            case DBL_OR: {           // '||'
                if (val1 == Boolean.FALSE)
                    return canonicalBoolean(operand2.eval(evalObj, converter, evalType), evalType);
                return val1;
            }
            case DBL_AND: {          // '&&'
                if (val1 == Boolean.FALSE)
                    return val1;
                return canonicalBoolean(operand2.eval(evalObj, converter, evalType), evalType);
            }
            default:
            throw new RuntimeException("unexpected operator in short-circuit expression: " +
                                       opName(operator));
        }
    }

    /**
     * JAVA_EVAL demands real Booleans; SCRIPT_EVAL treats null, FALSE and the empty string as
     * false and anything else as true, so an Integer 0 gives TRUE.
     */
    static Boolean canonicalBoolean(Object obj, int evalType) {

        if (evalType == JAVA_EVAL) {
            if (obj instanceof Boolean)
                return (Boolean)obj;
            throw new RuntimeException("non-boolean value: " + obj);
        }
        else {
            return (obj == null || obj.equals(Boolean.FALSE) || obj.equals("")) 
		? Boolean.FALSE : Boolean.TRUE;
        }
    }
}
