/*
 * Implements the root over ContextRootImpl's fields: context models live in _context keyed by
 * name, getContext serves a cached read-only list, and reflexiveMutator lets remove commands and
 * renames reach addContext and removeContext by name. For copying, getClonelazy creates an empty
 * root copy and recurses into each model, and resolve then adds the model copies to it.
 */
package org.dorbevio.context.impl

import java.util.IdentityHashMap
import org.dorbevio.context.ContextModel
import org.dorbevio.context.ContextRoot
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.KMFContainerImpl
import org.dorbevio.context.factory.MainFactory

/**
 * The default bodies of a context root over the state that ContextRootImpl holds. Its context
 * models are kept in _context under their names. A root has no attribute, so its key is empty.
 */
interface ContextRootInternal : ContextRoot, KMFContainerImpl {
    var _context_java_cache: List<ContextModel>?
    val _context: java.util.HashMap<Any, ContextModel>

    /**
     * The list is an unmodifiable copy of the context models, kept until they change.
     */
    override fun getContext(): MutableList<ContextModel> {
        // Built from the map's values on first use, so the order follows HashMap order, not the
        // order in which models were added.
        val cache = _context_java_cache ?: java.util.Collections.unmodifiableList(java.util.ArrayList(_context.values))
        _context_java_cache = cache
        return cache as MutableList<ContextModel>
    }

    override fun addContext(context: ContextModel) {
        internalAddContained(_context, "context", context)
        // Cleared after every add, including the re-add that a rename performs, so getContext
        // stays current.
        _context_java_cache = null
    }

    override fun removeContext(context: ContextModel) {
        internalRemoveContained(_context, context)
        _context_java_cache = null
    }

    override fun internalGetKey(): String {
        return ""
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        // A fresh list on each call; containedAllElements, deepModelEquals and internalFindByPath
        // all walk it.
        return java.util.ArrayList<KMFContainer>(_context.values)
    }

    override fun modelEquals(obj: Any?): Boolean {
        // Any two roots match here, so deepModelEquals of two roots is decided wholly by their
        // context models.
        return obj is ContextRoot
    }

    override fun findByPath(query: String): Any? {
        return internalFindByPath(query)
    }

    override fun <A> findByPath(query: String, guard: Class<A>?): A? {
        return internalFindByPath(query, guard)
    }

    override fun reflexiveMutator(mutatorType: String, refName: String, value: Any?) {
        // Only add and remove of context are known; with no attribute there is no set case, and
        // any other pair throws. Example: (add, context) becomes addContext.
        when (mutatorType + refName.replaceFirstChar { it.uppercaseChar() }) {
            "addContext" -> addContext(value as ContextModel)
            "removeContext" -> removeContext(value as ContextModel)
            else -> throw Exception("Can reflexively ${mutatorType} for ${refName} on ${this}")
        }
    }

    /**
     * Puts a copy of this root, made by the factory, and copies of everything it contains in map.
     * With mutableOnly, a recursively read-only root is not copied.
     */
    fun getClonelazy(map: IdentityHashMap<Any, KMFContainer>, factory: MainFactory, mutableOnly: Boolean) {
        if (mutableOnly && isRecursiveReadOnly()) {
            return
        }
        // The copy starts empty; resolve fills it after every model has recorded its own copy.
        map.put(this, factory.contextFactory.createContextRoot())
        for (sub in _context.values) {
            (sub as ContextModelInternal).getClonelazy(map, factory, mutableOnly)
        }
    }

    /**
     * Fills the copy with the copies of the context models and returns it, read-only when
     * readOnly is set. A root that was not copied returns itself.
     */
    fun resolve(map: IdentityHashMap<Any, KMFContainer>, readOnly: Boolean, mutableOnly: Boolean): Any {
        val clonedSelf = map.get(this) as ContextRoot? ?: return this
        for (sub in _context.values) {
            // For the example root, map holds the copy of model server, which is added here under
            // context before that model's own resolve adds its types.
            clonedSelf.addContext((map.get(sub) ?: sub) as ContextModel)
            (sub as ContextModelInternal).resolve(map, readOnly, mutableOnly)
        }
        if (readOnly) {
            // Set last because addContext on a read-only copy would throw.
            clonedSelf.setInternalReadOnly()
        }
        return clonedSelf
    }
}
