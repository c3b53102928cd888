package com.bradetec.xq.rules;

import com.bradetec.xq.XQException;

/**
 * Thrown when a rule evaluator cannot load or run its rules.
 */
public class EvaluatorException extends XQException
{

    /**
     * Creates an EvaluatorException.
     *
     * @param msg The descriptive string 
     */
    public EvaluatorException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an EvaluatorException. 
     *
     * @param e The exception that generated this exception
     */
    public EvaluatorException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an EvaluatorException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public EvaluatorException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
