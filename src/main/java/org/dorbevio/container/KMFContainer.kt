/*
 * Declares what each core-model element offers: a container with the reference it sits in and the
 * command that takes it out, a key and a path, read-only flags, shallow and deep equality, path
 * queries, mutation by reference name, and cloning through getClonelazy and resolve, which share
 * one map.
 */
package org.dorbevio.container

import java.util.IdentityHashMap
import org.dorbevio.factory.MainFactory

/**
 * What every element of the core model offers.
 */
interface KMFContainer {
    fun eContainer(): KMFContainer?
    fun setEContainer(container: KMFContainer?, unsetCmd: RemoveFromContainerCommand?, refNameInParent: String?)
    fun getRefInParent(): String?
    fun path(): String?
    fun delete()
    fun isReadOnly(): Boolean
    fun isRecursiveReadOnly(): Boolean
    fun setInternalReadOnly()
    fun setRecursiveReadOnly()
    fun internalGetKey(): String
    fun modelEquals(obj: Any?): Boolean
    fun deepModelEquals(obj: Any?): Boolean
    fun containedElements(): MutableIterable<KMFContainer>
    fun containedAllElements(): MutableIterable<KMFContainer>
    fun findByPath(query: String): Any?
    fun <A> findByPath(query: String?, clazz: Class<A>?): A?
    fun selectByQuery(query: String?): MutableList<Any>
    fun reflexiveMutator(mutatorType: String?, refName: String?, value: Any?)
    /**
     * IdentityHashMap keys on reference, so two distinct originals that are modelEquals still get
     * separate entries.
     */
    fun getClonelazy(map: IdentityHashMap<Any?, Any?>?, factory: MainFactory?, mutableOnly: Boolean)
    fun resolve(map: IdentityHashMap<Any?, Any?>?, readOnly: Boolean, mutableOnly: Boolean): Any
}
