package com.bradetec.xq.rules;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;

/**
 * Evaluates the rules of a service against a message.
 */
public interface IRuleEvaluator
{
    /**
     * Loads the rules named by the parameters.
     */
    void init(XQParameters params) throws EvaluatorException;

    /**
     * Runs the rules for the message and returns their result.
     */
    Object evaluateRule(XQParameters params, XQServiceContext ctx, XQMessage msg) throws EvaluatorException;
}
