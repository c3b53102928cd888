// Chooses the stylesheet by the message's "format" header: [url, part] for a summary of
// the part named "second", else [url, part, parameters]. The stylesheets lie in
// examples/xform, which is resolved against the working directory.
function rule()
{
    var dir = new java.io.File("examples/xform").toURI().toString();
    var list = new java.util.ArrayList();
    list.add(dir + "summary.xsl");
    if (XQMessage.getHeaderValue("format") == "summary")
        list.add("second");
    else
    {
        var params = new java.util.HashMap();
        params.put("label", "gift");
        list.add(new java.lang.Integer(0));
        list.add(params);
    }
    return list;
}
