/*
 * Holds the state of a metric type: a name, a unit, a keyed collection of Metric objects, and the
 * containment and read-only bookkeeping that each model element carries. Every overridden method
 * only calls the matching default in MetricTypeInternal through super. That interface therefore
 * supplies the behaviour, and this class supplies the backing fields it reads and writes. To
 * change how a metric type behaves, edit the interface defaults, not these one-line overrides.
 */
package org.dorbevio.context.impl

import java.util.HashMap

import org.dorbevio.context.Metric
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.RemoveFromContainerCommand
import org.dorbevio.context.factory.MainFactory

class MetricTypeImpl(): org.dorbevio.context.impl.MetricTypeInternal { 

	/**
	 * Starts null, so a freshly built instance has no parent container.
	 */
	override var internal_eContainer : KMFContainer? = null
	override var internal_containmentRefName : String? = null
	override var internal_unsetCmd : RemoveFromContainerCommand? = null
	/**
	 * Both read-only flags start false at construction.
	 */
	override var internal_readOnlyElem : Boolean = false
	override var internal_recursive_readOnlyElem : Boolean = false
	/**
	 * Name and unit default to empty strings rather than null, which fits the non-null String
	 * types that getName and getUnit return.
	 */
	override var _name : String = ""
	override var _unit : String = ""
	/**
	 * Nullable list cache that is null at construction. It is a separate field from _metrics,
	 * which holds the entries themselves.
	 */
	override var _metrics_java_cache : List<Metric>? = null
	/**
	 * Declared val, so the map object is fixed for the instance's lifetime and only its entries
	 * change. Its keys are typed Any, while findMetricsByID takes a String key.
	 */
	override val _metrics : HashMap<Any, org.dorbevio.context.Metric> = HashMap<Any, org.dorbevio.context.Metric>()
 
	override fun addAllMetrics(metrics : List<org.dorbevio.context.Metric>) { super.addAllMetrics(metrics); }
 
	override fun addMetrics(metrics : org.dorbevio.context.Metric) { super.addMetrics(metrics); }
 
	override fun containedAllElements() : MutableIterable<org.dorbevio.context.container.KMFContainer> { return super.containedAllElements(); }
 
	override fun containedElements() : MutableIterable<org.dorbevio.context.container.KMFContainer> { return super.containedElements(); }
 
	override fun deepModelEquals(from : Any?) : Boolean { return super.deepModelEquals(from); }
 
	override fun delete() { super.delete(); }
 
	override fun eContainer() : org.dorbevio.context.container.KMFContainer? { return super.eContainer(); }
 
	override fun findByPath(query : String) : Any? { return super.findByPath(query); }
 
	/**
	 * Typed overload of findByPath that accepts a nullable Class guard and returns the result as
	 * A?.
	 */
	override fun <A : Any?> findByPath(query : String, guard : Class<A>?) : A? { return super.findByPath(query, guard); }
 
	override fun findMetricsByID(key : String) : org.dorbevio.context.Metric? { return super.findMetricsByID(key); }
 
	/**
	 * IdentityHashMap matches keys by reference, so two equal but distinct elements get separate
	 * entries. The resolve method below takes the same map type.
	 */
	override fun getClonelazy(map : java.util.IdentityHashMap<Any, KMFContainer>, factory : MainFactory, mutableOnly : Boolean) { super.getClonelazy(map, factory, mutableOnly); }
 
	override fun getRefInParent() : String? { return super.getRefInParent(); }
 
	/**
	 * Exposes the metrics as a MutableList, while the backing store is the _metrics HashMap.
	 */
	override fun getMetrics() : kotlin.collections.MutableList<org.dorbevio.context.Metric> { return super.getMetrics(); }
	override fun setMetrics(metrics : kotlin.collections.MutableList<org.dorbevio.context.Metric>) { super.setMetrics(metrics); }
 
	override fun getName() : String { return super.getName(); }
	override fun setName(name : String) { super.setName(name); }
 
	override fun getUnit() : String { return super.getUnit(); }
	override fun setUnit(unit : String) { super.setUnit(unit); }
 
	override fun internalGetKey() : String { return super.internalGetKey(); }
 
	override fun isReadOnly() : Boolean { return super.isReadOnly(); }
 
	override fun isRecursiveReadOnly() : Boolean { return super.isRecursiveReadOnly(); }
 
	override fun modelEquals(obj : Any?) : Boolean { return super.modelEquals(obj); }
 
	override fun path() : String? { return super.path(); }
 
	override fun reflexiveMutator(mutatorType : String, refName : String, value : Any?) { super.reflexiveMutator(mutatorType, refName, value); }
 
	override fun removeAllMetrics() { super.removeAllMetrics(); }
 
	override fun removeMetrics(metrics : org.dorbevio.context.Metric) { super.removeMetrics(metrics); }
 
	override fun resolve(map : java.util.IdentityHashMap<Any, KMFContainer>, readOnly : Boolean, mutableOnly : Boolean) : Any { return super.resolve(map, readOnly, mutableOnly); }
 
	/**
	 * Its three parameters line up by type with internal_eContainer, internal_unsetCmd and
	 * internal_containmentRefName.
	 */
	override fun setEContainer(container : org.dorbevio.context.container.KMFContainer?, unsetCmd : org.dorbevio.context.container.RemoveFromContainerCommand?, refNameInParent : String?) { super.setEContainer(container, unsetCmd, refNameInParent); }
 
	override fun setInternalReadOnly() { super.setInternalReadOnly(); }
 
	override fun setRecursiveReadOnly() { super.setRecursiveReadOnly(); }
 
}
