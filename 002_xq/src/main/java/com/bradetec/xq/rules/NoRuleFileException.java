package com.bradetec.xq.rules;

/**
 * Thrown when no rule file is configured for a rule evaluator.
 */
public class NoRuleFileException extends EvaluatorException
{

    /**
     * Creates an NoRuleFileException.
     *
     * @param msg The descriptive string 
     */
    public NoRuleFileException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an NoRuleFileException. 
     *
     * @param e The exception that generated this exception
     */
    public NoRuleFileException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an NoRuleFileException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public NoRuleFileException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
