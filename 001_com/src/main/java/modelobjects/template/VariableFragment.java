/*
 * Template fragment for a VARIABLE tag: when processed, it evaluates its pre-parsed expression
 * against the engine, which resolves names through its variable stack before the replacement data,
 * and binds the result to the variable name. The first time a name is seen it is pushed as a new
 * entry, with type checking. Later occurrences overwrite the innermost entry with that name.
 */
package modelobjects.template;

import modelobjects.expr.EvaluationResult;
import modelobjects.expr.Expression;

class VariableFragment extends TemplateFragment
{
    private String varName;
    private String varType;

    private String sourceExprString;
    private Expression sourceExpression;

    VariableFragment (int start,
                      int end,
                      String name,
                      String type,
                      String exprString,
                      Expression exprObject)
    {
        super(start, end);
        this.varName = name;
        this.varType = type;
        this.sourceExprString = exprString;
        this.sourceExpression = exprObject;
    }

    void processFragment(TemplateProcessor engine)
            throws TemplateException {
        // Evaluate the expression -- deal with failures
        EvaluationResult eval =
                sourceExpression.evaluate(engine,
                        engine.getPostEvalConverter(),
                        Expression.SCRIPT_EVAL);
        String detail = "expr = '" + sourceExprString + "'";
        // An evaluation failure is reported, but processing goes on and whatever value the result
        // holds is still bound.
        if (eval.getException() != null) {
            engine.reportError(this, eval.getException(), detail);
        }

        Object value = eval.getValue();
        // The first occurrence declares the variable; later ones reassign it.
        if (!engine.isVariableDefined(this.varName)) {
            engine.recordVariable(this, this.varName, this.varType, value);
        } else {
            engine.setVariable(this.varName, value);
        }
    }

    //////////////////////////////////////////////////
    //
    // Package-level utility methods
    //
    String getVarName()
    {return this.varName;}

    String getVarType()
    {return this.varType;}

    //////////////////////////////////////////////////
    //
    // Overridden Object methods
    //
    public String toString()
    {
        // Produces text such as <VARIABLE [10..40] item='Product' TYPE="Product">, with the TYPE
        // part omitted when no type was given.
        StringBuffer b = new StringBuffer("<VARIABLE");
        b.append(" [" + this.startPos + ".." + this.endPos + "] ");
        b.append(this.varName);
        b.append("=");
        b.append("'" + this.sourceExprString + "'");
        if (this.varType != null) {
            b.append(" TYPE=");
            b.append('"' + this.varType + '"');
        }
        b.append(">");

        return b.toString();
    }
}
