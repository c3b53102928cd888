package com.bradetec.mf.common.metrics;

/**
 * Stand-in for the host's metric identity: names one metric. Nothing here calls a member
 * of it.
 */
public interface IMetricIdentity
{
}
