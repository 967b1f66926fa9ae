/*
 * Implements container tracking, path building, the read-only flag and a throwing default mutator
 * as interface defaults over four fields that each class provides. setEContainer sets the
 * container, the remove command and the reference name together.
 */
package org.garnodex.container

/**
 * The default bodies that every element of the adaptation model shares, over the container state
 * that each Impl class holds.
 */
interface KMFContainerImpl : KMFContainer {
    var internal_eContainer: KMFContainer?
    var internal_containmentRefName: String?
    var internal_unsetCmd: RemoveFromContainerCommand?
    var internal_readOnlyElem: Boolean

    override fun eContainer(): KMFContainer? {
        return internal_eContainer
    }

    /**
     * Has no read-only check, so even a read-only element takes the new container.
     */
    fun setEContainer(container: KMFContainer?, command: RemoveFromContainerCommand?, refName: String?) {
        internal_eContainer = container
        internal_unsetCmd = command
        internal_containmentRefName = refName
    }

    /**
     * Empty for an element that no container holds; otherwise the container's path, then the
     * name of the reference the element sits in, for example "orderedPrimitiveSet".
     */
    override fun path(): String? {
        val container = internal_eContainer ?: return ""
        val parentPath = container.path() ?: return null
        // E.g. a container at path "" with ref name "orderedPrimitiveSet" gives
        // "orderedPrimitiveSet", and one at "a" gives "a/orderedPrimitiveSet". No key is added,
        // and a null parent path gives null.
        return if (parentPath.isEmpty()) internal_containmentRefName else parentPath + "/" + internal_containmentRefName
    }

    override fun isReadOnly(): Boolean {
        return internal_readOnlyElem
    }

    override fun setInternalReadOnly() {
        internal_readOnlyElem = true
    }

    /**
     * An element with no attribute or reference of its own knows no name.
     */
    override fun reflexiveMutator(mutationType: String, refName: String, value: Any?) {
        throw Exception("Can reflexively ${mutationType} for ${refName} on ${this}")
    }
}
