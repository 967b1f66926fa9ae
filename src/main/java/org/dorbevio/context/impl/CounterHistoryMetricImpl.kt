/*
 * Stores every field that MetricInternal and CounterHistoryMetricInternal read: the container
 * fields, the text attributes, the sum, the four single values, the values map with its list
 * cache, and the counter's number.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.MetricValue
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.RemoveFromContainerCommand

/**
 * Holds only the state that CounterHistoryMetricInternal declares; every behaviour is its default.
 */
class CounterHistoryMetricImpl() : CounterHistoryMetricInternal {
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    override var _query: String = ""
    override var _name: String = ""
    override var _syncConstraints: String = ""
    override var _sum: Double = 0.0
    /**
     * The four value references start null; the example sets first and last to values it had
     * already added.
     */
    override var _min: MetricValue? = null
    override var _max: MetricValue? = null
    override var _first: MetricValue? = null
    override var _last: MetricValue? = null
    override var _values_java_cache: List<MetricValue>? = null
    /**
     * Keyed by each value's own key.
     */
    override val _values: java.util.HashMap<Any, MetricValue> = java.util.HashMap<Any, MetricValue>()
    override var _number: Int = 0
}
