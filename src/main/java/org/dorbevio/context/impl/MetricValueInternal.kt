/*
 * Supplies the default accessors, equality, reflective mutator and copy steps of a metric value
 * over fields that an implementing class provides. Both timestamp and value are kept as text. A
 * value holds no children and no references, so copying needs only two steps: getClonelazy makes
 * the copy with every attribute, and resolve fetches it from the map.
 */
package org.dorbevio.context.impl

import java.util.IdentityHashMap
import org.dorbevio.context.DurationMetricValue
import org.dorbevio.context.MetricValue
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.KMFContainerImpl
import org.dorbevio.context.factory.MainFactory

/**
 * The default bodies of a metric value, and of a duration value, over the state that
 * MetricValueImpl holds. A value contains nothing; its key is its timestamp.
 */
interface MetricValueInternal : MetricValue, KMFContainerImpl {
    var _timestamp: String
    var _value: String

    override fun getTimestamp(): String {
        return _timestamp
    }

    override fun setTimestamp(timestamp: String) {
        // The timestamp is the value's key, so it changes inside the block handed to
        // internalSetKey.
        internalSetKey { _timestamp = timestamp }
    }

    override fun getValue(): String {
        return _value
    }

    override fun setValue(value: String) {
        internalCheckReadOnly()
        _value = value
    }

    override fun internalGetKey(): String {
        return _timestamp
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        // Returns a new empty list on each call.
        return java.util.ArrayList<KMFContainer>()
    }

    /**
     * A plain value equals no duration value, nor the other way round.
     */
    override fun modelEquals(obj: Any?): Boolean {
        // Timestamp and value compare as text, so the values "1.0" and "1" differ.
        if (obj !is MetricValue || obj.timestamp != _timestamp || obj.value != _value) {
            return false
        }
        // A DurationMetricValue also needs an equal duration and durationUnit.
        return when (this) {
            is DurationMetricValue -> obj is DurationMetricValue && obj.duration == duration && obj.durationUnit == durationUnit
            else -> obj !is DurationMetricValue
        }
    }

    override fun findByPath(query: String): Any? {
        return internalFindByPath(query)
    }

    override fun <A> findByPath(query: String, guard: Class<A>?): A? {
        return internalFindByPath(query, guard)
    }

    override fun reflexiveMutator(mutatorType: String, refName: String, value: Any?) {
        // Only "setTimestamp" and "setValue" are known. The value must be a non-null String, or
        // the cast throws.
        when (mutatorType + refName.replaceFirstChar { it.uppercaseChar() }) {
            "setTimestamp" -> setTimestamp(value as String)
            "setValue" -> setValue(value as String)
            else -> throw Exception("Can reflexively ${mutatorType} for ${refName} on ${this}")
        }
    }

    /**
     * Puts a copy of this value in map, made by the factory. With mutableOnly, a value that is
     * recursively read-only is not copied.
     */
    fun getClonelazy(map: IdentityHashMap<Any, KMFContainer>, factory: MainFactory, mutableOnly: Boolean) {
        if (mutableOnly && isRecursiveReadOnly()) {
            return
        }
        // The copy is of the same kind: a duration value gets duration and durationUnit first,
        // then both kinds get timestamp and value.
        val clonedSelf = when (this) {
            is DurationMetricValue -> factory.contextFactory.createDurationMetricValue().also {
                it.setDuration(duration)
                it.setDurationUnit(durationUnit)
            }
            else -> factory.contextFactory.createMetricValue()
        }
        clonedSelf.setTimestamp(_timestamp)
        clonedSelf.setValue(_value)
        // Every attribute is already copied, so resolve has no link left to make.
        map.put(this, clonedSelf)
    }

    /**
     * Returns the copy that getClonelazy made, read-only when readOnly is set, or this value
     * itself when it was not copied.
     */
    fun resolve(map: IdentityHashMap<Any, KMFContainer>, readOnly: Boolean, mutableOnly: Boolean): Any {
        // The map holds the copy as a KMFContainer, and setInternalReadOnly is called on it as
        // such.
        val clonedSelf = map.get(this) ?: return this
        if (readOnly) {
            clonedSelf.setInternalReadOnly()
        }
        return clonedSelf
    }
}
