/*
 * Supplies the default getters, setters, metric lookup, equality and reflective mutator of a
 * metric type over fields that an implementing class provides. Metrics sit in a hash map with a
 * cached list view, and every add or remove drops that cache. Copying is two passes over one
 * identity map. getClonelazy copies the type's attributes and recurses into each metric. Then
 * resolve adds the metric copies to the type's copy and resolves each metric in turn.
 */
package org.dorbevio.context.impl

import java.util.IdentityHashMap
import org.dorbevio.context.Metric
import org.dorbevio.context.MetricType
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.KMFContainerImpl
import org.dorbevio.context.factory.MainFactory

/**
 * The default bodies of a metric type over the state that MetricTypeImpl holds. Its metrics are
 * kept in _metrics under their names.
 */
interface MetricTypeInternal : MetricType, KMFContainerImpl {
    var _name: String
    var _unit: String
    var _metrics_java_cache: List<Metric>?
    val _metrics: java.util.HashMap<Any, Metric>

    override fun getName(): String {
        return _name
    }

    override fun setName(name: String) {
        // The name is the type's key, so it changes inside the block handed to internalSetKey.
        internalSetKey { _name = name }
    }

    override fun getUnit(): String {
        return _unit
    }

    override fun setUnit(unit: String) {
        internalCheckReadOnly()
        _unit = unit
    }

    /**
     * The list is an unmodifiable copy of the metrics, kept until the metrics change.
     */
    override fun getMetrics(): MutableList<Metric> {
        // A snapshot in HashMap order, built only when no cache exists. Adding to the returned
        // list throws UnsupportedOperationException.
        val cache = _metrics_java_cache ?: java.util.Collections.unmodifiableList(java.util.ArrayList(_metrics.values))
        _metrics_java_cache = cache
        return cache as MutableList<Metric>
    }

    /**
     * The metrics are replaced in the same map.
     */
    override fun setMetrics(metrics: MutableList<Metric>) {
        // setMetrics(getMetrics()) keeps the metrics, because the cached list is a separate copy
        // that clearing the map does not empty. Removal runs first, so a failure while adding
        // leaves only the metrics added before it.
        removeAllMetrics()
        addAllMetrics(metrics)
    }

    override fun addMetrics(metrics: Metric) {
        internalAddContained(_metrics, "metrics", metrics)
        _metrics_java_cache = null
    }

    override fun addAllMetrics(metrics: List<Metric>) {
        // Runs once, ahead of the loop and of any add.
        internalCheckReadOnly()
        for (el in metrics) {
            addMetrics(el)
        }
    }

    override fun removeMetrics(metrics: Metric) {
        internalRemoveContained(_metrics, metrics)
        _metrics_java_cache = null
    }

    override fun removeAllMetrics() {
        internalRemoveAllContained(_metrics)
        _metrics_java_cache = null
    }

    override fun findMetricsByID(key: String): Metric? {
        // An exact lookup in the map; an unknown key gives null.
        return _metrics.get(key)
    }

    override fun internalGetKey(): String {
        return _name
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        return java.util.ArrayList<KMFContainer>(_metrics.values)
    }

    override fun modelEquals(obj: Any?): Boolean {
        // Metrics are not compared, so two types with the same name and unit are equal whatever
        // metrics they hold.
        return obj is MetricType && obj.name == _name && obj.unit == _unit
    }

    override fun findByPath(query: String): Any? {
        return internalFindByPath(query)
    }

    override fun <A> findByPath(query: String, guard: Class<A>?): A? {
        return internalFindByPath(query, guard)
    }

    override fun reflexiveMutator(mutatorType: String, refName: String, value: Any?) {
        // ("add", "metrics") becomes "addMetrics". setName and setUnit cast the value to String,
        // so a null value throws, and any other pair throws in else.
        when (mutatorType + refName.replaceFirstChar { it.uppercaseChar() }) {
            "setName" -> setName(value as String)
            "setUnit" -> setUnit(value as String)
            "addMetrics" -> addMetrics(value as Metric)
            "removeMetrics" -> removeMetrics(value as Metric)
            "addAllMetrics" -> addAllMetrics(value as List<Metric>)
            "removeAllMetrics" -> removeAllMetrics()
            else -> throw Exception("Can reflexively ${mutatorType} for ${refName} on ${this}")
        }
    }

    /**
     * Puts a copy of this type, made by the factory, and copies of its metrics in map. With
     * mutableOnly, a recursively read-only type is not copied.
     */
    fun getClonelazy(map: IdentityHashMap<Any, KMFContainer>, factory: MainFactory, mutableOnly: Boolean) {
        // Nothing is put in the map, so resolve returns the original type, and its metrics are not
        // visited.
        if (mutableOnly && isRecursiveReadOnly()) {
            return
        }
        val clonedSelf = factory.contextFactory.createMetricType()
        clonedSelf.setName(_name)
        clonedSelf.setUnit(_unit)
        // Registered before the recursion into metrics. Each metric must be a MetricInternal, or
        // the cast throws ClassCastException.
        map.put(this, clonedSelf)
        for (sub in _metrics.values) {
            (sub as MetricInternal).getClonelazy(map, factory, mutableOnly)
        }
    }

    /**
     * Fills the copy with the copies of the metrics and returns it, read-only when readOnly is
     * set. A type that was not copied returns itself.
     */
    fun resolve(map: IdentityHashMap<Any, KMFContainer>, readOnly: Boolean, mutableOnly: Boolean): Any {
        val clonedSelf = map.get(this) as MetricType? ?: return this
        for (sub in _metrics.values) {
            // A metric with no copy, as under mutableOnly when it is recursively read-only, is
            // added to the copy as the original.
            clonedSelf.addMetrics((map.get(sub) ?: sub) as Metric)
            (sub as MetricInternal).resolve(map, readOnly, mutableOnly)
        }
        // Marked only after all metrics are added, so no add meets a read-only copy.
        if (readOnly) {
            clonedSelf.setInternalReadOnly()
        }
        return clonedSelf
    }
}
