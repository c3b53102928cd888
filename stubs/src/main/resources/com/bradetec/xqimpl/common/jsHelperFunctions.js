/*
 * Stand-in for the host's helper script, run before every rule. Rules read the message
 * through the property and XPath accessors with these functions. XQMessage and
 * XQServiceContextImpl are the names the evaluator declares the message and the service
 * context under; they and XQPartImplIndex are the keys the accessors read.
 */

/* The map the accessors read: the message, the context and, when given, the part index. */
function getAccessorMap(partIndex)
{
    var map = new java.util.HashMap();
    map.put("XQMessage", XQMessage);
    map.put("XQServiceContextImpl", XQServiceContextImpl);
    if (partIndex != null && partIndex >= 0)
        map.put("XQPartImplIndex", new java.lang.Double(partIndex));
    return map;
}

/*
 * A header of the message or, with a part index, of that part; null when it is not set.
 */
function getProperty(name, partIndex)
{
    var accessor = new Packages.com.bradetec.xqimpl.service.accessor.PropertyAccessor();
    return accessor.invoke(name, getAccessorMap(partIndex));
}

/*
 * The result of an XPath on the XML of a part, null when it selects nothing; namespaces is
 * an optional object of prefix: URI pairs. The result's string value is that of its first
 * item; it also enumerates the string value of every item.
 */
function getXPath(partIndex, xpath, namespaces)
{
    var map = getAccessorMap(partIndex);
    if (namespaces != null)
    {
        var xmlns = new java.util.HashMap();
        for (var prefix in namespaces)
            xmlns.put(prefix, namespaces[prefix]);
        map.put("xmlns", xmlns);
    }
    var accessor = new Packages.com.bradetec.xqimpl.service.accessor.XPathAccessor();
    return accessor.invoke(xpath, map);
}
