package com.bradetec.xq.service.files.components.aggregators.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.aggregators.IAggregatorComponentConfiguration;

/**
 * Base Java Bean implementation for the aggregator configuration objects.
 * 
 *
 */
public class AggregatorComponentConfiguration implements IAggregatorComponentConfiguration{

    public static final String TAG_TEXT_APPENDER_AGGREGATOR = "textAppenderAggregator";
    public static final String TAG_TIMEOUT_SECONDS = "timeoutSeconds";

    protected int timeoutSeconds;

    public AggregatorComponentConfiguration() {
        super();
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        construct();
    }

    protected void construct() {
        timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    }

    /**
     * @see com.bradetec.xq.service.files.components.IComponentConfiguration#getCopy()
     * 
     */
    public IComponentConfiguration getCopy() {
        // Only the timeout is carried over; a subclass with further settings must extend this to
        // copy them.
        AggregatorComponentConfiguration targetConfig = createInstance();
        targetConfig.setTimeoutSeconds(getTimeoutSeconds());
        return targetConfig;
    }

    /**
     * The default subclasses are instantiated using the same class as the source object.
     * Override this method, to create and return instances of classes that are not subclasses of this
     * default class.
     * 
     * @return the new instance of this configuration to hold a copy of this object
     */
    protected AggregatorComponentConfiguration createInstance () {
        AggregatorComponentConfiguration instance = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the copy falls back to this
            // base class and loses the subclass type.
            instance = (AggregatorComponentConfiguration) this.getClass().newInstance();
        } catch (InstantiationException e) {
            instance = new AggregatorComponentConfiguration();
        } catch (IllegalAccessException e) {
            instance = new AggregatorComponentConfiguration();
        }
        return instance;
    }	    

    /**
     * Retrieve the timeout seconds value
     * @return the timeout seconds
     */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * Set the timeout seconds value
     * @param timeoutSeconds the new timeout seconds
     */
    public void setTimeoutSeconds ( int timeoutSeconds ) {
        this.timeoutSeconds = timeoutSeconds;
    }	

    /**
     * Reset settings to default values
     */
    public void resetToDefaults() {
        // Restores the same value construct sets.
        timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    }
}
