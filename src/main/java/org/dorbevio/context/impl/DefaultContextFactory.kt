/*
 * Answers each create call with a new, empty Impl object whose fields hold their defaults, such as
 * an empty name and no container; the return types are the Impl classes, which still satisfy
 * ContextFactory.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.ContextFactory

/**
 * The factory MainFactory starts with: each element is the Impl class of this package.
 */
class DefaultContextFactory : ContextFactory {
    override fun createContextRoot() = ContextRootImpl()
    override fun createContextModel() = ContextModelImpl()
    override fun createMetricType() = MetricTypeImpl()
    override fun createMetric() = MetricImpl()
    override fun createCounterHistoryMetric() = CounterHistoryMetricImpl()
    override fun createDurationHistoryMetric() = DurationHistoryMetricImpl()
    override fun createMetricValue() = MetricValueImpl()
    override fun createDurationMetricValue() = DurationMetricValueImpl()
}
