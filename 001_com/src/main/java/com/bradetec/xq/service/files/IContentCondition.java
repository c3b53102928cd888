/*
 * Describes a condition over component tokens, built from property conditions and nested
 * conditions that are combined under a logic operator identified by its int code.
 */
package com.bradetec.xq.service.files;

import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.List;

public interface IContentCondition
{
    /**
     * Text names of the six operators; each matches the int code with the same suffix below.
     */
    public String LOGIC_OPERATOR_STRING_AND = "AND";
    public String LOGIC_OPERATOR_STRING_OR = "OR";
    public String LOGIC_OPERATOR_STRING_XOR = "XOR";
    public String LOGIC_OPERATOR_STRING_NOT_AND = "NOT_AND";
    public String LOGIC_OPERATOR_STRING_NOT_OR = "NOT_OR";
    public String LOGIC_OPERATOR_STRING_NOT_XOR = "NOT_XOR";

    /**
     * Int codes zero to five, in the same order as the names above.
     */
    public int LOGIC_OPERATOR_AND = 0;
    public int LOGIC_OPERATOR_OR = 1;
    public int LOGIC_OPERATOR_XOR = 2;
    public int LOGIC_OPERATOR_NOT_AND = 3;
    public int LOGIC_OPERATOR_NOT_OR = 4;
    public int LOGIC_OPERATOR_NOT_XOR = 5;
    
    public int LOGIC_OPERATOR_DEFAULT = LOGIC_OPERATOR_AND;

    public int getLogicOperator();

    /**
     * Both lists are raw; property entries are added as IContentProperty and nested entries as
     * IContentCondition.
     */
    public List getPropertyConditions();
    public List getNestedConditions();
    
    public void addPropertyCondition(IContentProperty condition);
    public void addNestedCondition(IContentCondition condition);

    /** returns deep copy */
    public IContentCondition getCopy();

    /** used by components to see if a token matches this condition */
    public boolean matchesToken(IComponentToken token);
}
