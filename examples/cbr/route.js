// Returns what the message's "route" header asks for: a list of addresses, an endpoint
// name, a single address, nothing, or (for "count") a number, which the router refuses.
function rule()
{
    var factory = XQServiceContextImpl.getAddressFactory();
    var route = XQMessage.getHeaderValue("route");
    if (route == "list")
    {
        var list = new java.util.ArrayList();
        list.add(factory.createEndpointAddress("Orders.Store"));
        list.add("not an address");
        list.add(factory.createServiceAddress("Audit"));
        return list;
    }
    if (route == "name")
        return "Orders.Rush";
    if (route == "address")
        return factory.createProcessAddress("OrderProcess");
    if (route == "count")
        return 42;
    return null;
}
