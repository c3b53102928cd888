package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

/**
 * An instance of this class represents a unary expression: logical negation,
 * arithmetic negation or unary plus applied to a single operand.
 * @see modelobjects.util.LexerTokenTypes
 */
class UnaryExpression extends Expression implements LexerTokenTypes
{
	/**
	 * The token code of the operator for this unary expression.
	 */
	protected int operator;
	
	/**
	 * The object on which the operator operates.
	 */
	protected Expression operand;
	
	
	/**
	 * Create a unary expression for the specified operator and operand.
	 * @param operator the operator of the new unary expression
	 * @param operand the operand of the new unary expression
	 */
	UnaryExpression(int operator, Expression operand)
	{
		this.operator = operator;
		this.operand = operand;
	}


	/**
	 * Evaluates this expression.
	 * First evaluates the operand to a single value, also checking
	 * that the value is not <code>null</code>. Then
	 * applies the operator and returns the result.
	 * @param aModel an object to be evaluated by the expression
	 * @param converter passed on to the evaluation of the operand
	 * @param evalType passed on to the evaluation of the operand
	 * @return result of calling this expression's operator on its operand
	 */
	protected Object eval1(Object aModel, PostEvalConverter converter, int evalType)
		throws Exception
	{
		// Get the operand value:
		Object operandResult = operand.eval(aModel, converter, evalType);
		// A null operand is rejected before the switch, so none of the instanceof tests below ever
		// sees null.
		if (operandResult == null)
			throw new NullPointerException("Null operand for " + opName(operator));

		switch (operator)
		{
			// arithmetic negation
			case MINUS:
				// The value is negated as a double and passed through
				// LiteralExpression.canonicalize, so the result type is set there, not by the
				// operand's own Number class.
				if (operandResult instanceof Number)
					return LiteralExpression.canonicalize( - ((Number) operandResult).doubleValue());
				break;

			// unary plus
			case PLUS:
				// Unary plus returns the operand object itself, unchanged.
				if (operandResult instanceof Number)
					return operandResult;
		        break;
		    
		    // logical negation
		    case NOT:
		        if (operandResult instanceof Boolean){
		            // Only the shared Boolean constants are returned, never new Boolean instances.
		            return operandResult.equals(Boolean.FALSE)?Boolean.TRUE:Boolean.FALSE;}
		        break;
		}
		// Reached when the operand has the wrong type for its operator, and for any operator code
		// not listed above.
		throw new RuntimeException("Illegal operand for " + opName(operator) + ": " + operandResult);
	}

   /**
    * A String representation of the expression
    * @return the expression as a String
    */
	public String toString()
	{
		return "(" + opName(operator) + " " + operand.toString() + ")";
	}
}
