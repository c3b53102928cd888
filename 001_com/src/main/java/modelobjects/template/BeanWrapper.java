/*
 * Gives property-style read access to a wrapped object by evaluating a PropertyExpression on it.
 */
package modelobjects.template;

import java.beans.BeanInfo;

import modelobjects.expr.EvaluationResult;
import modelobjects.expr.Expression;
import modelobjects.expr.PropertyExpression;
import modelobjects.util.PropertiesAccess;

class BeanWrapper implements PropertiesAccess{
   private Object bean;
   private transient BeanInfo beanInfo;

    BeanWrapper(Object bean) {
        this.bean = bean;
    }

    /**
     * A null bean yields null without evaluating anything. Evaluation errors are written to
     * standard error and never thrown: a full stack trace when TemplateProcessor enables it,
     * otherwise just the message. Whatever value the result holds is still returned.
     */
    public Object getProperty(String propertyName) {
        if (bean == null) {
            return null;
        } else {
            Expression expr =
                    new PropertyExpression(propertyName, null, true);
            EvaluationResult evalResult = expr.evaluate(bean, Expression.SCRIPT_EVAL);
            if (evalResult.getException() != null) {
                if (TemplateProcessor.isStackTraceOnErrorEnabled())
                    evalResult.getException().printStackTrace(System.err);
                else
                    System.err.println(evalResult.getException().getMessage());
            }
            return evalResult.getValue();
        }
    }

    Object getBean() {
        return bean;
    }
}
