package modelobjects.xjx;

/** Converts a substring into its corresponding model value. */
public interface StringValueConverter {
    /** Translate a string argument into an object. An exception
    might be thrown if the string does not meet syntax/semantic rules.
    */
    public Object convert (String str);

    /** Gets the type of model objects that can be created. */
    public Class getResultType();
}
