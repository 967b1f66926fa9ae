/*
 * Declares container, path, read-only state, and a mutator that names its change by text.
 */
package org.garnodex.container

/**
 * What every element of the adaptation model offers.
 */
interface KMFContainer {
    fun eContainer(): KMFContainer?
    fun path(): String?
    fun isReadOnly(): Boolean
    fun setInternalReadOnly()
    fun reflexiveMutator(mutationType: String, refName: String, value: Any?)
}
