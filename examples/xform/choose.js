// Chooses the stylesheet by the message's "format" header and returns [url], [url, part]
// or [url, part, parameters]; the stylesheets lie beside this rule in examples/xform.
function rule()
{
    var dir = new java.io.File("examples/xform").toURI().toString();
    var format = XQMessage.getHeaderValue("format");
    var list = new java.util.ArrayList();
    if (format == "invoice")
        list.add(dir + "invoice.xsl");
    else if (format == "summary")
    {
        list.add(dir + "summary.xsl");
        list.add("second");
    }
    else
    {
        var params = new java.util.HashMap();
        params.put("label", "gift");
        list.add(dir + "summary.xsl");
        list.add(new java.lang.Integer(0));
        list.add(params);
    }
    return list;
}
