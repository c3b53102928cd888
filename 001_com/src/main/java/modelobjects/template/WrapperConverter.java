/*
 * Post-evaluation converter that turns BeanWrapper and DictionaryWrapper results back into the
 * underlying bean or Dictionary and passes every other value through unchanged. One shared
 * instance is created lazily, and TemplateProcessor installs it as the default converter.
 */
package modelobjects.template;

import modelobjects.expr.PostEvalConverter;

class WrapperConverter implements PostEvalConverter
{
    // Just a singleton
    private static WrapperConverter instance = null;
    static WrapperConverter getInstance()
    {
        if (WrapperConverter.instance == null) {
            Class lock;
            // The lock is this class's own Class object, looked up by name once and cached in a
            // static field.
            if (WrapperConverter.cachedWrapperConverterClass == null) {
                lock = classForName("modelobjects.template.WrapperConverter");
                WrapperConverter.cachedWrapperConverterClass = lock;
            } else {
                lock = WrapperConverter.cachedWrapperConverterClass;
            }
            synchronized (lock) {
                // Checked again inside the lock so a thread that waited does not replace an
                // instance another thread just created.
                if (WrapperConverter.instance == null)
                    WrapperConverter.instance = new WrapperConverter();
            }
        }

        return WrapperConverter.instance;
    }

    public Object postEvalConvert(Object value)
    {
        if (value instanceof BeanWrapper)
            return ((BeanWrapper)value).getBean();
        if (value instanceof DictionaryWrapper)
            return ((DictionaryWrapper)value).getDictionary();

        return value;
    }

    // Constructor does nothing, and is made private to avoid
    // accidental instantiations.
    private WrapperConverter()
    {/*! EMPTY !*/}

    ///////////////////////////////////////////////
    //
    // Class lookup used as the lock for lazy initialization
    //
    static Class cachedWrapperConverterClass;
    static Class classForName(String aName)
    {
        try { return Class.forName(aName); }
        catch (ClassNotFoundException cnfEx) {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
            // keeps the original as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfEx);
        }
    }
}
