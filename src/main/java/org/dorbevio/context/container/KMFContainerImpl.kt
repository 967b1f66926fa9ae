/*
 * Gives each context element its containment, read-only and lookup behaviour from five fields the
 * Impl class holds: container, reference name, remove command and two read-only flags. Containers
 * keep children in maps keyed by internalGetKey, so adding, removing and re-keying all pass
 * through internalAddContained, internalRemoveContained and internalSetKey, and each of these
 * checks the read-only flag first. path and internalFindByPath mirror each other, and
 * deepModelEquals walks containedElements, which each Internal interface supplies.
 */
package org.dorbevio.context.container

import java.util.HashMap

/**
 * The default bodies that every element of the context model shares, over the container state
 * that each Impl class holds. The bodies that differ by element live in its Internal interface.
 */
interface KMFContainerImpl : KMFContainer {
    /**
     * Set through setEContainer when a container adds or removes the element; null for a root or a
     * detached element.
     */
    var internal_eContainer: KMFContainer?
    var internal_containmentRefName: String?
    var internal_unsetCmd: RemoveFromContainerCommand?
    var internal_readOnlyElem: Boolean
    /**
     * Set alongside the element's own flag by setRecursiveReadOnly; getClonelazy with mutableOnly
     * skips elements that have it.
     */
    var internal_recursive_readOnlyElem: Boolean

    override fun eContainer(): KMFContainer? {
        return internal_eContainer
    }

    override fun getRefInParent(): String? {
        return internal_containmentRefName
    }

    /**
     * A read-only element keeps the container it has, so an element that a clone shares with its
     * original stays in the original.
     */
    fun setEContainer(container: KMFContainer?, unsetCmd: RemoveFromContainerCommand?, refNameInParent: String?) {
        if (internal_readOnlyElem) {
            return
        }
        internal_eContainer = container
        // The stored command is what delete later runs; when it is set to null together with the
        // container, delete has nothing to do.
        internal_unsetCmd = unsetCmd
        internal_containmentRefName = refNameInParent
    }

    /**
     * A root's path is empty. Below it each step is the reference name with the key in brackets,
     * for example "types[cpu]/metrics[load]".
     */
    override fun path(): String? {
        // An element without a container is treated as a root, so a detached element also gives
        // the empty path.
        val container = internal_eContainer ?: return ""
        // A null from any ancestor is passed down unchanged.
        val parentPath = container.path() ?: return null
        // For a type cpu in model server under a root, the model's step is context[server] and the
        // type's path is context[server]/types[cpu], because the root contributes the empty path
        // and no slash is added after it.
        val step = internal_containmentRefName + "[" + internalGetKey() + "]"
        return if (parentPath.isEmpty()) step else parentPath + "/" + step
    }

    /**
     * Runs the command that the container made when it took this element in, which takes it out.
     */
    override fun delete() {
        // For a model in a root the command is (root, remove, context, model), so this ends in
        // root.removeContext, which also clears the command; a detached element has no command and
        // nothing happens.
        internal_unsetCmd?.run()
    }

    override fun isReadOnly(): Boolean {
        return internal_readOnlyElem
    }

    override fun isRecursiveReadOnly(): Boolean {
        return internal_recursive_readOnlyElem
    }

    override fun setInternalReadOnly() {
        internal_readOnlyElem = true
    }

    override fun setRecursiveReadOnly() {
        internal_recursive_readOnlyElem = true
        // Children are reached through containedElements, so every contained element below ends
        // with both flags set.
        for (sub in containedElements()) {
            sub.setRecursiveReadOnly()
        }
        // Sets the flag that internalCheckReadOnly and setEContainer read, so from here every
        // mutator of this element throws.
        setInternalReadOnly()
    }

    override fun containedAllElements(): MutableIterable<KMFContainer> {
        // Collects depth-first in pre-order: each child is followed by all its descendants, and
        // this element itself is left out.
        val all = java.util.ArrayList<KMFContainer>()
        for (sub in containedElements()) {
            all.add(sub)
            all.addAll(sub.containedAllElements())
        }
        return all
    }

    /**
     * Each contained element must have one in obj under the same reference and key that is deeply
     * equal to it, and obj must contain no more.
     */
    override fun deepModelEquals(obj: Any?): Boolean {
        // modelEquals checks the kind of obj, so the cast below only sees elements it accepted.
        if (!modelEquals(obj)) {
            return false
        }
        val mine = containedElements().toList()
        val others = (obj as KMFContainer).containedElements().toList()
        // Sizes must match and each child needs a partner with the same reference name and key;
        // since keys are unique within a reference's map, there is at most one such partner. The
        // cost grows with the product of the two child counts.
        return mine.size == others.size && mine.all { sub ->
            others.any { it.getRefInParent() == sub.getRefInParent() && it.internalGetKey() == sub.internalGetKey() && sub.deepModelEquals(it) }
        }
    }

    /**
     * Every mutator calls this first, so a read-only element throws before anything changes.
     */
    fun internalCheckReadOnly() {
        // Checks only this element's own flag, not the flags of its containers.
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
    }

    /**
     * Containers hold their elements in maps under each element's key, so a change of the key
     * takes the element out of its container and puts it back under the new key.
     */
    fun internalSetKey(change: () -> Unit) {
        // Checking first means a read-only element throws before it is taken out of its container.
        internalCheckReadOnly()
        // The container and reference name are read before the removal, because removing clears
        // them through setEContainer.
        val container = internal_eContainer
        val refName = internal_containmentRefName
        // An element outside any container sits in no map under its key, so the key changes in
        // place.
        if (container == null || refName == null) {
            change()
            return
        }
        // Example: renaming model server to prod in a root runs root.removeContext under server,
        // then the change, then root.addContext under prod, which restores the container and a new
        // remove command.
        container.reflexiveMutator("remove", refName, this)
        change()
        container.reflexiveMutator("add", refName, this)
    }

    /**
     * An element added under a key that is already taken replaces the one there.
     */
    fun <T : KMFContainer> internalAddContained(map: HashMap<Any, T>, refName: String, element: T) {
        internalCheckReadOnly()
        (element as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, "remove", refName, element), refName)
        // The map is keyed by the element's key at this moment, which is why a later key change
        // must go through internalSetKey.
        map.put(element.internalGetKey(), element)
    }

    fun <T : KMFContainer> internalRemoveContained(map: HashMap<Any, T>, element: T) {
        internalCheckReadOnly()
        // The two-argument remove deletes the entry only while the key still maps to this element,
        // so an element not found there under its key is left as it is.
        if (map.remove(element.internalGetKey(), element)) {
            (element as KMFContainerImpl).setEContainer(null, null, null)
        }
    }

    fun <T : KMFContainer> internalRemoveAllContained(map: HashMap<Any, T>) {
        internalCheckReadOnly()
        // Each child is detached through setEContainer before the map is emptied.
        for (el in map.values) {
            (el as KMFContainerImpl).setEContainer(null, null, null)
        }
        map.clear()
    }

    /**
     * Follows a path as path() writes it: each step takes the contained element under that
     * reference name and key. The empty path is this element; a step that matches nothing gives
     * null.
     */
    fun internalFindByPath(query: String?): Any? {
        // A null query gives null, and the empty query gives this element, which is where a path
        // ends once all its steps are used.
        val path = query ?: return null
        if (path.isEmpty()) {
            return this
        }
        val open = path.indexOf('[')
        // The search for the closing bracket starts at the opening one, so the key is the text
        // between the first [ and the next ].
        val close = path.indexOf(']', open)
        // Text without a bracketed key matches nothing.
        if (open < 0 || close < 0) {
            return null
        }
        // For "types[cpu]/metrics[load]", open is 5 and close is 9, so refName is "types", key is
        // "cpu", and rest becomes "metrics[load]" once the slash is dropped.
        val refName = path.substring(0, open)
        val key = path.substring(open + 1, close)
        // The first child with that reference name and key is taken; within one reference, keys
        // are unique in the container's map.
        val found = containedElements().firstOrNull { it.getRefInParent() == refName && it.internalGetKey() == key } ?: return null
        val rest = path.substring(close + 1).removePrefix("/")
        // The rest is handed to the found element's own findByPath, which for the shown Internals
        // calls internalFindByPath again, one step per level.
        return if (rest.isEmpty()) found else found.findByPath(rest)
    }

    /**
     * The found element is returned only when it is of the given class.
     */
    fun <A> internalFindByPath(query: String?, clazz: Class<A>?): A? {
        // A null clazz returns whatever was found; a miss stays null, since isInstance(null) is
        // false.
        val found = internalFindByPath(query)
        @Suppress("UNCHECKED_CAST")
        return if (clazz == null || clazz.isInstance(found)) found as A? else null
    }
}
