/*
 * Stores a context model's name, its types map and its types list cache, plus the container fields
 * that KMFContainerImpl reads.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.MetricType
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.RemoveFromContainerCommand

/**
 * Holds only the state that ContextModelInternal declares; every behaviour is its default.
 */
class ContextModelImpl() : ContextModelInternal {
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * The empty default is also the key, so two unnamed models put in one root share a slot and
     * the later one replaces the earlier.
     */
    override var _name: String = ""
    override var _types_java_cache: List<MetricType>? = null
    override val _types: java.util.HashMap<Any, MetricType> = java.util.HashMap<Any, MetricType>()
}
