/*
 * Starts detached and writable, with no ordered step, an empty adaptations list and no cached
 * list.
 */
package org.garnodex.impl

import org.garnodex.AdaptationPrimitive
import org.garnodex.ParallelStep
import org.garnodex.container.KMFContainer
import org.garnodex.container.RemoveFromContainerCommand

/**
 * Holds only the state that AdaptationModelInternal declares; every behaviour is its default.
 */
class AdaptationModelImpl() : AdaptationModelInternal {
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var _orderedPrimitiveSet: ParallelStep? = null
    /**
     * A val, so the list object is made once with the model, and its contents change in place.
     */
    override val _adaptations: MutableList<AdaptationPrimitive> = java.util.ArrayList<AdaptationPrimitive>()
    override var _adaptations_java_cache: List<AdaptationPrimitive>? = null
}
