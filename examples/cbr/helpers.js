// Helper functions for the conditions of rules.cbr.
function header(name)
{
    return String(XQMessage.getHeaderValue(name));
}

function amount()
{
    return Number(XQMessage.getHeaderValue("amount"));
}
