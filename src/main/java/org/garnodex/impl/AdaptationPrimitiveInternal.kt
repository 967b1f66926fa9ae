/*
 * Implements the accessors and reflective mutator of an adaptation primitive as interface defaults
 * over three fields that each class provides. The container and read-only parts come from
 * KMFContainerImpl.
 */
package org.garnodex.impl

import org.dorbevio.AdaptationPrimitiveType
import org.garnodex.AdaptationPrimitive
import org.garnodex.container.KMFContainerImpl

/**
 * The default bodies of an adaptation primitive over the state that AdaptationPrimitiveImpl holds.
 * Every mutator throws when isReadOnly() is true, before changing anything.
 */
interface AdaptationPrimitiveInternal : AdaptationPrimitive, KMFContainerImpl {
    var _primitiveType: AdaptationPrimitiveType?
    var _targetNodeName: String
    /**
     * Untyped: any object, or null, may be stored.
     */
    var _ref: Any?

    override fun getPrimitiveType(): AdaptationPrimitiveType? {
        return _primitiveType
    }

    override fun setPrimitiveType(type: AdaptationPrimitiveType?) {
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        _primitiveType = type
    }

    override fun getTargetNodeName(): String {
        return _targetNodeName
    }

    override fun setTargetNodeName(targetNodeName: String) {
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        _targetNodeName = targetNodeName
    }

    override fun getRef(): Any? {
        return _ref
    }

    /**
     * ref takes the value uncast, so the reflective "setRef" and "addRef" store whatever they are
     * given.
     */
    override fun setRef(ref: Any?) {
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        _ref = ref
    }

    /**
     * "set" and "add" of primitiveType or ref set it, "remove" clears it.
     */
    override fun reflexiveMutator(mutationType: String, refName: String, value: Any?) {
        // E.g. ("remove", "ref") becomes "removeRef", which clears ref. "setTargetNodeName" casts
        // the value to String, so null throws. A primitiveType value of another type clears the
        // reference through as?.
        when (mutationType + refName.replaceFirstChar { it.uppercaseChar() }) {
            "setPrimitiveType", "addPrimitiveType" -> setPrimitiveType(value as? AdaptationPrimitiveType)
            "removePrimitiveType" -> setPrimitiveType(null)
            "setTargetNodeName" -> setTargetNodeName(value as String)
            "setRef", "addRef" -> setRef(value)
            "removeRef" -> setRef(null)
            else -> throw Exception("Can reflexively ${mutationType} for ${refName} on ${this}")
        }
    }
}
