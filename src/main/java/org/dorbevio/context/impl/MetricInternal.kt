/*
 * Supplies, as interface defaults, every getter, setter, lookup, equality test and reflective
 * mutator of a metric over fields that an implementing class provides, so an implementing class
 * only holds state. Values live in a hash map whose list view is cached, and every add or remove
 * drops that cache. Copying runs in two passes over one identity map. First, getClonelazy walks
 * the metric and its values and puts a fresh copy of each in the map. Then resolve links those
 * copies together, so every getClonelazy call must finish before resolve runs.
 */
package org.dorbevio.context.impl

import java.util.IdentityHashMap
import org.dorbevio.context.CounterHistoryMetric
import org.dorbevio.context.DurationHistoryMetric
import org.dorbevio.context.Metric
import org.dorbevio.context.MetricValue
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.KMFContainerImpl
import org.dorbevio.context.factory.MainFactory

/**
 * The default bodies of a metric, and of the two history metrics, over the state that MetricImpl
 * holds. The values are kept in _values under their timestamps; min, max, first and last only
 * point at values.
 */
interface MetricInternal : Metric, KMFContainerImpl {
    var _query: String
    var _name: String
    var _syncConstraints: String
    var _sum: Double
    /**
     * References to values, not copies. Each may be null, and a setter only checks read-only
     * before it assigns.
     */
    var _min: MetricValue?
    var _max: MetricValue?
    var _first: MetricValue?
    var _last: MetricValue?
    var _values_java_cache: List<MetricValue>?
    val _values: java.util.HashMap<Any, MetricValue>

    override fun getName(): String {
        return _name
    }

    /**
     * A null name, query or sync constraint is stored as empty text.
     */
    override fun setName(name: String?) {
        // The name is the metric's key (internalGetKey), so it changes inside the block handed to
        // internalSetKey rather than by a direct assignment.
        internalSetKey { _name = name ?: "" }
    }

    override fun getQuery(): String {
        return _query
    }

    override fun setQuery(query: String?) {
        internalCheckReadOnly()
        _query = query ?: ""
    }

    override fun getSyncConstraints(): String {
        return _syncConstraints
    }

    override fun setSyncConstraints(syncConstraints: String?) {
        internalCheckReadOnly()
        _syncConstraints = syncConstraints ?: ""
    }

    override fun getSum(): Double {
        return _sum
    }

    override fun setSum(sum: Double) {
        // The sum is stored as given; nothing here recomputes it from _values.
        internalCheckReadOnly()
        _sum = sum
    }

    /**
     * The list is an unmodifiable copy of the values, kept until the values change.
     */
    override fun getValues(): MutableList<MetricValue> {
        // The view is built only when no cache exists. The ArrayList copies the map's values at
        // this moment, in HashMap iteration order, so a later add shows only after the cache is
        // dropped.
        val cache = _values_java_cache ?: java.util.Collections.unmodifiableList(java.util.ArrayList(_values.values))
        _values_java_cache = cache
        // The cast only widens the static type: the list is still unmodifiable, and an add or
        // remove on it throws UnsupportedOperationException.
        return cache as MutableList<MetricValue>
    }

    override fun addValues(values: MetricValue?) {
        // A null value throws NullPointerException on !!. The cache is cleared after the add, so
        // the next getValues sees the new value.
        internalAddContained(_values, "values", values!!)
        _values_java_cache = null
    }

    /**
     * Elements are cast one at a time, so a null or non-MetricValue element throws on the cast and
     * the earlier ones stay added.
     */
    fun addAllValues(elements: java.util.List<*>) {
        // Runs once, ahead of the loop, so a read-only metric fails before any value is added.
        internalCheckReadOnly()
        for (el in elements.iterator()) {
            addValues(el as MetricValue)
        }
    }

    override fun removeValues(values: MetricValue?) {
        internalRemoveContained(_values, values!!)
        _values_java_cache = null
    }

    override fun removeAllValues() {
        internalRemoveAllContained(_values)
        _values_java_cache = null
    }

    /**
     * The values are replaced in the same map.
     */
    fun setValues(elements: java.util.List<*>) {
        // Removal runs first, so if addAllValues throws part way, the metric keeps only the values
        // added before the failure.
        removeAllValues()
        addAllValues(elements)
    }

    override fun findValuesByID(key: String?): MetricValue? {
        // A null key returns null without touching the map.
        return _values.get(key ?: return null)
    }

    override fun getMin(): MetricValue? {
        return _min
    }

    override fun setMin(min: MetricValue?) {
        internalCheckReadOnly()
        _min = min
    }

    override fun getMax(): MetricValue? {
        return _max
    }

    override fun setMax(max: MetricValue?) {
        internalCheckReadOnly()
        _max = max
    }

    override fun getFirst(): MetricValue? {
        return _first
    }

    override fun setFirst(first: MetricValue?) {
        internalCheckReadOnly()
        _first = first
    }

    override fun getLast(): MetricValue? {
        return _last
    }

    override fun setLast(last: MetricValue?) {
        internalCheckReadOnly()
        _last = last
    }

    override fun internalGetKey(): String {
        return _name
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        // Returns a fresh list on each call, so a caller may change it without touching _values.
        // Min, max, first and last are not listed, since they only point at values.
        return java.util.ArrayList<KMFContainer>(_values.values)
    }

    /**
     * Compares the attributes of the kind of metric, and a metric of one kind equals none of
     * another kind. References are not compared.
     */
    override fun modelEquals(obj: Any?): Boolean {
        // The contained values are not compared either, so two metrics with equal attributes but
        // different values are equal.
        if (obj !is Metric || obj.name != _name || obj.query != _query || obj.syncConstraints != _syncConstraints || obj.sum != _sum) {
            return false
        }
        // The branch follows this metric's kind. A CounterHistoryMetric also needs an equal
        // number, and a DurationHistoryMetric an equal duration and durationUnit.
        return when (this) {
            is CounterHistoryMetric -> obj is CounterHistoryMetric && obj.number == number
            is DurationHistoryMetric -> obj is DurationHistoryMetric && obj.duration == duration && obj.durationUnit == durationUnit
            else -> obj !is CounterHistoryMetric && obj !is DurationHistoryMetric
        }
    }

    override fun findByPath(query: String?): Any? {
        return internalFindByPath(query)
    }

    override fun <A> findByPath(query: String?, clazz: Class<A>?): A? {
        return internalFindByPath(query, clazz)
    }

    /**
     * "set" and "add" of min, max, first or last set the reference, "remove" clears it.
     */
    override fun reflexiveMutator(mutatorType: String?, refName: String?, value: Any?) {
        // Builds a method name from the pair, e.g. ("add", "values") gives "addValues". A null
        // refName throws on !!, and a null mutatorType becomes the text "null" and falls to else.
        // setSum reads the value through its text, so 3 becomes 3.0. A min, max, first or last
        // value that is not a MetricValue clears the reference, because as? yields null.
        when (mutatorType + refName!!.replaceFirstChar { it.uppercaseChar() }) {
            "setName" -> setName(value as String?)
            "setQuery" -> setQuery(value as String?)
            "setSyncConstraints" -> setSyncConstraints(value as String?)
            "setSum" -> setSum(value.toString().toDouble())
            "addValues" -> addValues(value as MetricValue?)
            "removeValues" -> removeValues(value as MetricValue?)
            "addAllValues" -> addAllValues(value as java.util.List<*>)
            "removeAllValues" -> removeAllValues()
            "setMin", "addMin" -> setMin(value as? MetricValue)
            "removeMin" -> setMin(null)
            "setMax", "addMax" -> setMax(value as? MetricValue)
            "removeMax" -> setMax(null)
            "setFirst", "addFirst" -> setFirst(value as? MetricValue)
            "removeFirst" -> setFirst(null)
            "setLast", "addLast" -> setLast(value as? MetricValue)
            "removeLast" -> setLast(null)
            else -> throw Exception("Can reflexively ${mutatorType} for ${refName} on ${this}")
        }
    }

    /**
     * Puts a copy of this metric, of the same kind and made by the factory, and copies of its
     * values in map. With mutableOnly, a recursively read-only metric is not copied.
     */
    fun getClonelazy(alreadyVisited: IdentityHashMap<*, *>?, factory: MainFactory?, mutableOnly: Boolean) {
        // Returning here puts nothing in the map, so resolve later returns this metric itself, and
        // its values are not visited.
        if (mutableOnly && isRecursiveReadOnly()) {
            return
        }
        // Both alreadyVisited and factory must be non-null, or the cast and !! throw. Keys compare
        // by identity, so two equal metrics each get their own copy.
        val map = alreadyVisited as IdentityHashMap<Any, KMFContainer>
        val contextFactory = factory!!.contextFactory
        // The factory makes a copy of this metric's kind, and the kind's own attributes are set
        // before the shared ones.
        val clonedSelf = when (this) {
            is CounterHistoryMetric -> contextFactory.createCounterHistoryMetric().also { it.setNumber(number) }
            is DurationHistoryMetric -> contextFactory.createDurationHistoryMetric().also {
                it.setDuration(duration)
                it.setDurationUnit(durationUnit)
            }
            else -> contextFactory.createMetric()
        }
        clonedSelf.setName(_name)
        clonedSelf.setQuery(_query)
        clonedSelf.setSyncConstraints(_syncConstraints)
        clonedSelf.setSum(_sum)
        // Registered before the values are visited. Only attributes are copied here; values and
        // the min, max, first and last references are filled in by resolve once every copy exists.
        map.put(this, clonedSelf)
        for (sub in _values.values) {
            (sub as MetricValueInternal).getClonelazy(map, factory, mutableOnly)
        }
    }

    /**
     * Fills the copy with the copies of the values, points its references at the copies where
     * there are some, and returns it; read-only when readOnly is set. A metric that was not copied
     * returns itself.
     */
    fun resolve(alreadyVisited: IdentityHashMap<*, *>?, readOnly: Boolean, mutableOnly: Boolean): Any? {
        val map = alreadyVisited as IdentityHashMap<Any, KMFContainer>
        // A metric with no entry was skipped by getClonelazy, so the original is returned and
        // nothing is filled.
        val clonedSelf = map.get(this) as Metric? ?: return this
        for (sub in _values.values) {
            // E.g. with mutableOnly and a recursively read-only value v, the map has no entry for
            // v, so v itself is added to the copy.
            clonedSelf.addValues((map.get(sub) ?: sub) as MetricValue)
            (sub as MetricValueInternal).resolve(map, readOnly, mutableOnly)
        }
        // Maps a reference to its copy when one exists and otherwise keeps the original; null
        // stays null.
        fun cloneOf(value: MetricValue?): MetricValue? = value?.let { (map.get(it) ?: it) as MetricValue }
        clonedSelf.setMin(cloneOf(_min))
        clonedSelf.setMax(cloneOf(_max))
        clonedSelf.setFirst(cloneOf(_first))
        clonedSelf.setLast(cloneOf(_last))
        // Marked only after every setter above has run, so none of them meets a read-only copy.
        if (readOnly) {
            clonedSelf.setInternalReadOnly()
        }
        return clonedSelf
    }
}
