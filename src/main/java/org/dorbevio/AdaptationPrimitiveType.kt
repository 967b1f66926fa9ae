/*
 * Only a name, read and written, is asked of an adaptation primitive's target.
 */
package org.dorbevio

/**
 * The type that an AdaptationPrimitive of the adaptation model points at: a named element of the core model.
 */
interface AdaptationPrimitiveType {
    fun getName(): String
    fun setName(name: String)
}
