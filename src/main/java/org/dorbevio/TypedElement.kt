/*
 * A parameter's type needs nothing but a readable, settable name.
 */
package org.dorbevio

/**
 * The type that a Parameter points at: a named element of the core model.
 */
interface TypedElement {
    fun getName(): String
    fun setName(name: String)
}
