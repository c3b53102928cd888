package com.bradetec.xq.service.xform;

import net.sf.saxon.style.ExtensionElementFactory;

/**
 * This half relates the tag in the xsl to the class that handles the tag.
 * Saxon uses a factory pattern to specify the class that handles a specific
 * named tag.
 */
public class TransformationElementFactory implements ExtensionElementFactory {
    
    static Class messageExtensionClass = null;
    public Class getExtensionClass(String tagName) {
        Class result;
        if(tagName.equals("XQMessage")) {
            // The class is resolved once and cached in the static field; only the exact,
            // case-sensitive name "XQMessage" maps to a handler, and any other tag gets null.
            result = (messageExtensionClass==null ? messageExtensionClass = classForName("com.bradetec.xq.service.xform.MessageExtension") : messageExtensionClass);
        }
        else {
            result = null;
        }
        return result;
    }


    /**
     * Loads the named class, rethrowing a missing class as a NoClassDefFoundError.
     */

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException err) {
            // The missing class is turned into an unchecked Error, keeping the
            // ClassNotFoundException as its cause.
            throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(err));
        }
    }
}
