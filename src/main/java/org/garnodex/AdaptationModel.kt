/*
 * Declares a container that holds a list of primitives plus one optional ParallelStep;
 * setOrderedPrimitiveSet accepts null to clear it.
 */
package org.garnodex

import org.garnodex.container.KMFContainer

/**
 * The adaptations to make, and the step that orders them.
 */
interface AdaptationModel : KMFContainer {
    fun getAdaptations(): MutableList<AdaptationPrimitive>
    fun addAdaptations(adaptationsP: AdaptationPrimitive)
    fun removeAdaptations(adaptationsP: AdaptationPrimitive)
    fun getOrderedPrimitiveSet(): ParallelStep?
    fun setOrderedPrimitiveSet(orderedPrimitiveSetP: ParallelStep?)
}
