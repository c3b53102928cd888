/*
 * Mutable holder for one routing rule: a condition expression plus the target endpoint's name,
 * kind string and numeric code.
 */
package com.bradetec.xq.service.common;

public class RoutingRule
{
    private String conditionExpr;
    private String endpointName;
    private String endpointKind;
    /**
     * RulesSpec's translator derives this from the kind: 1 for SERVICE, 2 for PROCESS, 3 for
     * REPLY_TO, 0 otherwise; setEndpointKind does not update it.
     */
    private int endpointCode;

    /**
     * Leaves every string null and the code 0.
     */
    public RoutingRule(){
        this(null, null, null, 0);
    }

    public RoutingRule(String conditionExpr,
        String endpointName, String endpointKind, int endpointCode)
    {
        this.conditionExpr = conditionExpr;
        this.endpointName = endpointName;
        this.endpointKind = endpointKind;
        this.endpointCode = endpointCode;
    }

    public String getConditionExpression(){
        return conditionExpr;
    }

    public void setConditionExpression(String conditionExpr){
        this.conditionExpr = conditionExpr;
    }

    public String getEndpointName(){
        return endpointName;
    }

    public void setEndpointName(String endpointName){
        this.endpointName = endpointName;
    }

    public String getEndpointKind(){
        return endpointKind;
    }

    public void setEndpointKind(String endpointKind){
        this.endpointKind = endpointKind;
    }

    public int getEndpointCode(){
        return endpointCode;
    }

    public void setEndpointCode(int endpointCode){
        this.endpointCode = endpointCode;
    }
}
