/*
 * Holds the state of one metric value: a timestamp string, a value string, and the containment and
 * read-only bookkeeping shared with other model elements. Every override only calls the
 * MetricValueInternal default through super, so the behaviour lives in that interface and this
 * class holds the fields. Unlike MetricTypeImpl, it declares no child collection, so it has no
 * add, remove or find-by-ID members.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.RemoveFromContainerCommand
import org.dorbevio.context.factory.MainFactory

class MetricValueImpl(): org.dorbevio.context.impl.MetricValueInternal { 

	/**
	 * Starts null, so a new value belongs to no container.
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
	 * The timestamp is kept as a String, not a date or number type. Both it and _value default to
	 * empty strings, so the non-null String getters have a value to start from.
	 */
	override var _timestamp : String = ""
	override var _value : String = ""
 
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
 
	/**
	 * IdentityHashMap matches keys by reference, not by equals. The resolve method below takes the
	 * same map type.
	 */
	override fun getClonelazy(map : java.util.IdentityHashMap<Any, KMFContainer>, factory : MainFactory, mutableOnly : Boolean) { super.getClonelazy(map, factory, mutableOnly); }
 
	override fun getRefInParent() : String? { return super.getRefInParent(); }
 
	override fun getTimestamp() : String { return super.getTimestamp(); }
	override fun setTimestamp(timestamp : String) { super.setTimestamp(timestamp); }
 
	override fun getValue() : String { return super.getValue(); }
	override fun setValue(value : String) { super.setValue(value); }
 
	override fun internalGetKey() : String { return super.internalGetKey(); }
 
	override fun isReadOnly() : Boolean { return super.isReadOnly(); }
 
	override fun isRecursiveReadOnly() : Boolean { return super.isRecursiveReadOnly(); }
 
	override fun modelEquals(obj : Any?) : Boolean { return super.modelEquals(obj); }
 
	override fun path() : String? { return super.path(); }
 
	/**
	 * Takes the mutator type and reference name as plain strings, with an untyped nullable value.
	 */
	override fun reflexiveMutator(mutatorType : String, refName : String, value : Any?) { super.reflexiveMutator(mutatorType, refName, value); }
 
	override fun resolve(map : java.util.IdentityHashMap<Any, KMFContainer>, readOnly : Boolean, mutableOnly : Boolean) : Any { return super.resolve(map, readOnly, mutableOnly); }
 
	/**
	 * Its three parameters line up by type with internal_eContainer, internal_unsetCmd and
	 * internal_containmentRefName.
	 */
	override fun setEContainer(container : org.dorbevio.context.container.KMFContainer?, unsetCmd : org.dorbevio.context.container.RemoveFromContainerCommand?, refNameInParent : String?) { super.setEContainer(container, unsetCmd, refNameInParent); }
 
	override fun setInternalReadOnly() { super.setInternalReadOnly(); }
 
	override fun setRecursiveReadOnly() { super.setRecursiveReadOnly(); }
 
}
