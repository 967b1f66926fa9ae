/*
 * Implements a context model over ContextModelImpl's fields: the name doubles as its key, metric
 * types live in _types keyed by their own keys, and a cached read-only list serves getTypes until
 * an add or remove clears it. Copying runs in two calls that share one identity map: getClonelazy
 * records a fresh copy of the model and of each type, then resolve links those copies into the
 * copied model.
 */
package org.dorbevio.context.impl

import java.util.IdentityHashMap
import org.dorbevio.context.ContextModel
import org.dorbevio.context.MetricType
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.KMFContainerImpl
import org.dorbevio.context.factory.MainFactory

/**
 * The default bodies of a context model over the state that ContextModelImpl holds. Its metric
 * types are kept in _types under their names.
 */
interface ContextModelInternal : ContextModel, KMFContainerImpl {
    var _name: String
    var _types_java_cache: List<MetricType>?
    val _types: java.util.HashMap<Any, MetricType>

    override fun getName(): String {
        return _name
    }

    override fun setName(name: String) {
        // The name is the key, so renaming a model that sits in a root moves it in the root's map
        // under the new name.
        internalSetKey { _name = name }
    }

    /**
     * The list is an unmodifiable copy of the types, kept until the types change.
     */
    override fun getTypes(): MutableList<MetricType> {
        // The list follows HashMap order, not the order of adds, and its mutators throw
        // UnsupportedOperationException despite the MutableList type.
        val cache = _types_java_cache ?: java.util.Collections.unmodifiableList(java.util.ArrayList(_types.values))
        _types_java_cache = cache
        return cache as MutableList<MetricType>
    }

    override fun addTypes(types: MetricType) {
        internalAddContained(_types, "types", types)
        // Cleared after the add so the next getTypes sees the new type; if the add throws for a
        // read-only model, the cache is left as it was.
        _types_java_cache = null
    }

    override fun removeTypes(types: MetricType) {
        internalRemoveContained(_types, types)
        _types_java_cache = null
    }

    override fun internalGetKey(): String {
        return _name
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        // A new list is built on each call, so a caller can add or remove types while iterating
        // it.
        return java.util.ArrayList<KMFContainer>(_types.values)
    }

    override fun modelEquals(obj: Any?): Boolean {
        // Only names are compared; types are compared by deepModelEquals through
        // containedElements.
        return obj is ContextModel && obj.name == _name
    }

    override fun findByPath(query: String): Any? {
        return internalFindByPath(query)
    }

    override fun <A> findByPath(query: String, guard: Class<A>?): A? {
        return internalFindByPath(query, guard)
    }

    override fun reflexiveMutator(mutatorType: String, refName: String, value: Any?) {
        // The mutator and reference names are joined with the reference capitalised, so (remove,
        // types), as a RemoveFromContainerCommand holds it, becomes removeTypes; any other pair
        // throws.
        when (mutatorType + refName.replaceFirstChar { it.uppercaseChar() }) {
            "setName" -> setName(value as String)
            "addTypes" -> addTypes(value as MetricType)
            "removeTypes" -> removeTypes(value as MetricType)
            else -> throw Exception("Can reflexively ${mutatorType} for ${refName} on ${this}")
        }
    }

    /**
     * Puts a copy of this model, made by the factory, and copies of its types in map. With
     * mutableOnly, a recursively read-only model is not copied.
     */
    fun getClonelazy(map: IdentityHashMap<Any, KMFContainer>, factory: MainFactory, mutableOnly: Boolean) {
        // Skipping leaves this model and its types out of map, so resolve hands back the
        // originals.
        if (mutableOnly && isRecursiveReadOnly()) {
            return
        }
        val clonedSelf = factory.contextFactory.createContextModel()
        // The name is set while the copy is not yet contained, so no container is re-keyed.
        clonedSelf.setName(_name)
        // The identity map keys the original object, so resolve finds its copy by reference.
        map.put(this, clonedSelf)
        for (sub in _types.values) {
            (sub as MetricTypeInternal).getClonelazy(map, factory, mutableOnly)
        }
    }

    /**
     * Fills the copy with the copies of the types and returns it, read-only when readOnly is set.
     * A model that was not copied returns itself.
     */
    fun resolve(map: IdentityHashMap<Any, KMFContainer>, readOnly: Boolean, mutableOnly: Boolean): Any {
        // No copy in map means this model was skipped, and the original itself is returned.
        val clonedSelf = map.get(this) as ContextModel? ?: return this
        for (sub in _types.values) {
            // A type without a copy is added itself, so the copy and the original share it.
            clonedSelf.addTypes((map.get(sub) ?: sub) as MetricType)
            (sub as MetricTypeInternal).resolve(map, readOnly, mutableOnly)
        }
        // Marked last because addTypes on a read-only copy would throw; only the copy's own flag
        // is set, not the recursive one.
        if (readOnly) {
            clonedSelf.setInternalReadOnly()
        }
        return clonedSelf
    }
}
