/*
 * A queued reference runs later: it looks ref up in its context's map and hands the found element
 * to target's reflexiveMutator.
 */
package org.dorbevio.context.loader

import org.dorbevio.context.container.KMFContainer

/**
 * A reference read before the element it names. Run once the whole document is read, it sets the
 * element found under ref on target; an id that names no element throws.
 */
class XMIResolveCommand(val context: LoadingContext, val target: KMFContainer, val mutatorType: String, val refName: String, val ref: String) {
    fun run() {
        val referencedElement = context.map.get(ref)
        if (referencedElement == null) {
            throw Exception("KMF Load error : reference " + ref + " not found in map when trying to " + mutatorType + " " + refName + " on " + target)
        }
        // E.g. mutatorType "add" with refName "values" calls addValues with the element.
        target.reflexiveMutator(mutatorType, refName, referencedElement)
    }
}
