/*
 * Declares a primitive's three properties. primitiveType and ref are nullable, and ref may be of
 * any type, while targetNodeName is a non-null string.
 */
package org.garnodex

import org.dorbevio.AdaptationPrimitiveType
import org.garnodex.container.KMFContainer

/**
 * One adaptation: its type, the node it acts on and the element it is about.
 */
interface AdaptationPrimitive : KMFContainer {
    fun getPrimitiveType(): AdaptationPrimitiveType?
    fun setPrimitiveType(type: AdaptationPrimitiveType?)
    fun getTargetNodeName(): String
    fun setTargetNodeName(targetNodeName: String)
    fun getRef(): Any?
    fun setRef(ref: Any?)
}
