/*
 * Each create method hands back one new element of its kind; DefaultContextFactory builds the
 * matching Impl class on every call, so two calls never return the same object.
 */
package org.dorbevio.context

/**
 * Makes every element of the context model. The loader and the clones ask the factory that
 * MainFactory holds, so a caller's own factory decides which classes they get.
 */
interface ContextFactory {
    fun createContextRoot(): ContextRoot
    fun createContextModel(): ContextModel
    fun createMetricType(): MetricType
    fun createMetric(): Metric
    fun createCounterHistoryMetric(): CounterHistoryMetric
    fun createDurationHistoryMetric(): DurationHistoryMetric
    fun createMetricValue(): MetricValue
    fun createDurationMetricValue(): DurationMetricValue
}
