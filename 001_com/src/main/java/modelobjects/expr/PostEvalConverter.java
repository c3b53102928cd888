package modelobjects.expr;

/**
 * Converts each value an expression yields before it is handed on. Expression.eval applies the
 * converter at every node, so it sees intermediate values as well as the final result.
 */
public interface PostEvalConverter {

    /**
     * Returns the converted value, or the same object when there is nothing to convert.
     * CompoundPostEvalConverter tests the result by identity to decide whether the conversion had
     * any effect.
     */
    public Object postEvalConvert(Object value);
}
