/*
 * Gives a metric model object concrete storage and hands every operation to the default bodies in
 * MetricInternal. Kotlin interfaces cannot hold state, so the overridden properties below are the
 * fields those default bodies read and write. Each method here only passes its arguments through
 * super<MetricInternal> and returns the result unchanged. Calls therefore flow one way: a caller
 * invokes a method on this class, the interface default runs against these fields, and this class
 * adds no checks, ordering or side effects of its own.
 */
package org.dorbevio.context.impl

/**
 * The empty primary constructor leaves every field at the defaults below, so a new instance starts
 * with empty text, zero sum, no values, no container and both read-only flags off.
 */
public class MetricImpl() : org.dorbevio.context.impl.MetricInternal {

    /**
     * The text fields start as empty strings rather than null, which fits the non-null String
     * types returned by getQuery, getName and getSyncConstraints.
     */
    override var _query: String = ""
    override var _name: String = ""
    override var _syncConstraints: String = ""
    /**
     * Starts at 0.0, and setSum takes a non-null Double, so this field can never hold null.
     */
    override var _sum: Double = 0.0
    /**
     * Both read-only flags start false and are public vars, so any code that can reach this object
     * can flip them directly.
     */
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * The four MetricValue references are nullable and start null, so code reading them must
     * handle the empty case.
     */
    override var _min: org.dorbevio.context.MetricValue? = null
    override var _max: org.dorbevio.context.MetricValue? = null
    override var _first: org.dorbevio.context.MetricValue? = null
    override var _last: org.dorbevio.context.MetricValue? = null
    /**
     * Nullable list that starts null; it is a separate field from the map below, and nothing here
     * keeps the two in step.
     */
    override var _values_java_cache: List<org.dorbevio.context.MetricValue>? = null
    /**
     * Declared val, so this one map instance lives as long as the object and has to be changed in
     * place rather than replaced. Its keys are typed Any, and java.util.HashMap is not
     * synchronized, so sharing it across threads needs outside locking.
     */
    override val _values: java.util.HashMap<Any, org.dorbevio.context.MetricValue> = java.util.HashMap<Any, org.dorbevio.context.MetricValue>()
    /**
     * The three containment fields start null together, and setEContainer takes the matching
     * container, removal command and reference name in a single call.
     */
    override var internal_containmentRefName: String? = null
    override var internal_eContainer: org.dorbevio.context.container.KMFContainer? = null
    override var internal_unsetCmd: org.dorbevio.context.container.RemoveFromContainerCommand? = null

    /**
     * Takes a raw java.util.List of unknown element type, so this signature does not enforce that
     * the elements are MetricValue.
     */
    override fun addAllValues(elements: java.util.List<*>) {
        super<MetricInternal>.addAllValues(elements)
    }

    override fun addValues(values: org.dorbevio.context.MetricValue?) {
        super<MetricInternal>.addValues(values)
    }

    override fun containedAllElements(): MutableIterable<org.dorbevio.context.container.KMFContainer> {
        return super<MetricInternal>.containedAllElements()
    }

    override fun containedElements(): MutableIterable<org.dorbevio.context.container.KMFContainer> {
        return super<MetricInternal>.containedElements()
    }

    override fun deepModelEquals(obj: Any?): Boolean {
        return super<MetricInternal>.deepModelEquals(obj)
    }

    override fun delete() {
        super<MetricInternal>.delete()
    }

    override fun eContainer(): org.dorbevio.context.container.KMFContainer? {
        return super<MetricInternal>.eContainer()
    }

    /**
     * The untyped overload returns Any?, and the overload below adds a Class argument so that the
     * caller gets a result typed as A? instead.
     */
    override fun findByPath(query: String?): Any? {
        return super<MetricInternal>.findByPath(query)
    }

    override fun <A> findByPath(query: String?, clazz: Class<A>?): A? {
        return super<MetricInternal>.findByPath(query, clazz)
    }

    override fun findValuesByID(key: String?): org.dorbevio.context.MetricValue? {
        return super<MetricInternal>.findValuesByID(key)
    }

    /**
     * Returns Unit, unlike resolve further down, which takes a similar alreadyVisited map and
     * returns Any?.
     */
    override fun getClonelazy(alreadyVisited: java.util.IdentityHashMap<*, *>?, factory: org.dorbevio.context.factory.MainFactory?, mutableOnly: Boolean) {
        super<MetricInternal>.getClonelazy(alreadyVisited, factory, mutableOnly)
    }

    override fun getFirst(): org.dorbevio.context.MetricValue? {
        return super<MetricInternal>.getFirst()
    }

    override fun getLast(): org.dorbevio.context.MetricValue? {
        return super<MetricInternal>.getLast()
    }

    override fun getMax(): org.dorbevio.context.MetricValue? {
        return super<MetricInternal>.getMax()
    }

    override fun getMin(): org.dorbevio.context.MetricValue? {
        return super<MetricInternal>.getMin()
    }

    override fun getName(): String {
        return super<MetricInternal>.getName()
    }

    override fun getQuery(): String {
        return super<MetricInternal>.getQuery()
    }

    override fun getRefInParent(): String? {
        return super<MetricInternal>.getRefInParent()
    }

    override fun getSum(): Double {
        return super<MetricInternal>.getSum()
    }

    override fun getSyncConstraints(): String {
        return super<MetricInternal>.getSyncConstraints()
    }

    override fun getValues(): MutableList<org.dorbevio.context.MetricValue> {
        return super<MetricInternal>.getValues()
    }

    override fun internalGetKey(): String {
        return super<MetricInternal>.internalGetKey()
    }

    override fun isReadOnly(): Boolean {
        return super<MetricInternal>.isReadOnly()
    }

    override fun isRecursiveReadOnly(): Boolean {
        return super<MetricInternal>.isRecursiveReadOnly()
    }

    override fun modelEquals(obj: Any?): Boolean {
        return super<MetricInternal>.modelEquals(obj)
    }

    override fun path(): String? {
        return super<MetricInternal>.path()
    }

    override fun reflexiveMutator(mutatorType: String?, refName: String?, value: Any?) {
        super<MetricInternal>.reflexiveMutator(mutatorType, refName, value)
    }

    override fun removeAllValues() {
        super<MetricInternal>.removeAllValues()
    }

    override fun removeValues(values: org.dorbevio.context.MetricValue?) {
        super<MetricInternal>.removeValues(values)
    }

    /**
     * The readOnly and mutableOnly flags are passed straight through; this class does not combine
     * them or check them against each other.
     */
    override fun resolve(alreadyVisited: java.util.IdentityHashMap<*, *>?, readOnly: Boolean, mutableOnly: Boolean): Any? {
        return super<MetricInternal>.resolve(alreadyVisited, readOnly, mutableOnly)
    }

    override fun setEContainer(container: org.dorbevio.context.container.KMFContainer?, unsetCmd: org.dorbevio.context.container.RemoveFromContainerCommand?, refName: String?) {
        super<MetricInternal>.setEContainer(container, unsetCmd, refName)
    }

    override fun setFirst(first: org.dorbevio.context.MetricValue?) {
        super<MetricInternal>.setFirst(first)
    }

    override fun setInternalReadOnly() {
        super<MetricInternal>.setInternalReadOnly()
    }

    override fun setLast(last: org.dorbevio.context.MetricValue?) {
        super<MetricInternal>.setLast(last)
    }

    override fun setMax(max: org.dorbevio.context.MetricValue?) {
        super<MetricInternal>.setMax(max)
    }

    override fun setMin(min: org.dorbevio.context.MetricValue?) {
        super<MetricInternal>.setMin(min)
    }

    override fun setName(name: String?) {
        super<MetricInternal>.setName(name)
    }

    override fun setQuery(query: String?) {
        super<MetricInternal>.setQuery(query)
    }

    override fun setRecursiveReadOnly() {
        super<MetricInternal>.setRecursiveReadOnly()
    }

    override fun setSum(sum: Double) {
        super<MetricInternal>.setSum(sum)
    }

    override fun setSyncConstraints(syncConstraints: String?) {
        super<MetricInternal>.setSyncConstraints(syncConstraints)
    }

    /**
     * Uses the same raw java.util.List parameter as addAllValues, so the element type is not
     * checked at compile time here either.
     */
    override fun setValues(elements: java.util.List<*>) {
        super<MetricInternal>.setValues(elements)
    }

}
