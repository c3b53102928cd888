// Routes with the host's helper functions: getXPath reads part 0 through the XPath accessor,
// getProperty a message header, or with a part index a part header, through the property
// accessor.
function rule()
{
    var factory = XQServiceContextImpl.getAddressFactory();
    var list = new java.util.ArrayList();
    var region = getXPath(0, "/o:order/@region", { o: "urn:orders" });
    if (region != null && String(region) == "EU")
        list.add(factory.createEndpointAddress("Orders.Europe"));
    if (getProperty("priority") == "high")
        list.add(factory.createEndpointAddress("Orders.Urgent"));
    if (getProperty("kind", 0) == "sample")
        list.add(factory.createServiceAddress("Samples"));
    return list;
}
