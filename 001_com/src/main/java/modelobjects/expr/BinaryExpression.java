/*
 * Shared base for two-operand nodes, holding the operator token and both operand expressions;
 * subclasses supply eval1, and toString renders the node fully parenthesized, for example (a + b),
 * using opName.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

abstract class BinaryExpression extends Expression implements LexerTokenTypes {
    protected int operator;
    protected Expression operand1;
    protected Expression operand2;
    
    BinaryExpression(int operator, Expression operand1, Expression operand2) {
	this.operator   = operator;
	this.operand1 = operand1;
	this.operand2 = operand2;
    }
    
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("(");
	sb.append(operand1.toString());
	sb.append(" ");
	sb.append(opName(operator));
	sb.append(" ");
	sb.append(operand2.toString());
	sb.append(")");
	return sb.toString();
    }
}
