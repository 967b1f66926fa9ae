/*
 * Stores the root's context-model map and its list cache, plus the container fields that
 * KMFContainerImpl reads; a root has no name or other attribute.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.ContextModel
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.RemoveFromContainerCommand

/**
 * Holds only the state that ContextRootInternal declares; every behaviour is its default.
 */
class ContextRootImpl() : ContextRootInternal {
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    /**
     * Null until getContext first builds the list, and null again after each add or remove.
     */
    override var _context_java_cache: List<ContextModel>? = null
    /**
     * Keyed by each model's name, which is its internalGetKey.
     */
    override val _context: java.util.HashMap<Any, ContextModel> = java.util.HashMap<Any, ContextModel>()
}
