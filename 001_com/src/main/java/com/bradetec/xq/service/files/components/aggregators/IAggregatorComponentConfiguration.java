package com.bradetec.xq.service.files.components.aggregators;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

/**
 * IAggregatorComponentConfiguration is the base interface for all configuration objects that carry information needed by the
 * aggregator components to process an aggregator run token.
 * 
 *
 */
public interface IAggregatorComponentConfiguration extends IComponentConfiguration{

    /**
     * Initial timeout of AggregatorComponentConfiguration, also restored by its resetToDefaults.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 60;

    public int getTimeoutSeconds();
}
