package modelobjects.expr;

/**
 * This implementation of PostEvalConverter takes two implementations and
 * applies the first, and if the first had no effect, then applies the 
 * second.
 */
public class CompoundPostEvalConverter implements PostEvalConverter {
    
    /**
     * Both converters are dereferenced unconditionally, so neither may be null.
     */
    private PostEvalConverter converter1;
    private PostEvalConverter converter2;
    
    /**
     * Constructor for CompoundPostEvalConverter.
     * @param converter1 first PostEvalConverter to be applied.
     * @param converter2 second PostEvalConverter to be applied.
     */
    public CompoundPostEvalConverter(
        PostEvalConverter converter1, 
        PostEvalConverter converter2) {
        this.converter1 = converter1;
        this.converter2 = converter2;
    }
    
    /**
     * If the first converter has no effect, apply the second.
     * @see PostEvalConverter#postEvalConvert(Object)
     */
    public Object postEvalConvert(Object value) {
        Object r = converter1.postEvalConvert(value);
        // This is an identity test: the first converter counts as having no effect only if it
        // returns the same object. The second converter receives the original value, not r.
        if (r != value)
            return r;
        return converter2.postEvalConvert(value);
    }
}
