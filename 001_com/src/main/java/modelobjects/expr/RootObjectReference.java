/*
 * Evaluates to the context object passed to eval, printed as 'this'.
 */
package modelobjects.expr;

class RootObjectReference extends Expression {
    protected Object eval1(Object evalObj, PostEvalConverter converter, int evalType) {
        return evalObj;
    }

    public String toString() {
        return "this";
    }
}
