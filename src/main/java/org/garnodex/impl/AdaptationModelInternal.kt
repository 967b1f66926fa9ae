/*
 * Gives an adaptation model default behaviour for two containment references: a list of adaptation
 * primitives and a single ordered primitive set. Implementers supply the backing fields. Every
 * mutator first rejects read-only models, then keeps each child's container link, set through
 * setEContainer with a RemoveFromContainerCommand, in step with the stored value. The list is
 * exposed through a lazily built read-only snapshot that each list mutation discards.
 * reflexiveMutator routes name-based changes to these same methods.
 */
package org.garnodex.impl

import org.garnodex.AdaptationModel
import org.garnodex.AdaptationPrimitive
import org.garnodex.ParallelStep
import org.garnodex.container.KMFContainerImpl
import org.garnodex.container.RemoveFromContainerCommand

interface AdaptationModelInternal : AdaptationModel, KMFContainerImpl {
    public var _orderedPrimitiveSet: ParallelStep?
    public val _adaptations: MutableList<AdaptationPrimitive>
    /**
     * Cached unmodifiable copy of _adaptations; null means stale, and getAdaptations rebuilds it
     * on the next call.
     */
    public var _adaptations_java_cache: List<AdaptationPrimitive>?
    public override fun getAdaptations(): MutableList<AdaptationPrimitive>{
        if (_adaptations_java_cache != null) {
            // The cast compiles, but the object is a Collections.unmodifiableList, so add or
            // remove on the returned list throws UnsupportedOperationException.
            return _adaptations_java_cache as MutableList<AdaptationPrimitive>
        } else {
            // Copying first keeps the snapshot unchanged when _adaptations is mutated later.
            val tempL = java.util.ArrayList<AdaptationPrimitive>()
            tempL.addAll(_adaptations)
            _adaptations_java_cache = java.util.Collections.unmodifiableList(tempL)
            return _adaptations_java_cache as MutableList<AdaptationPrimitive>
        }
    }
    public override fun addAdaptations(adaptationsP : AdaptationPrimitive): Unit{
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        // Cleared before the add so the next getAdaptations includes the new element.
        _adaptations_java_cache = null
        (adaptationsP as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, "remove", "adaptations", adaptationsP), "adaptations")
        _adaptations.add(adaptationsP)
    }
    public fun addAllAdaptations(adaptationsP : List<AdaptationPrimitive>): Unit{
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        _adaptations_java_cache = null
        // All elements are appended before any container link is set, so a failing cast partway
        // through leaves the list holding every element.
        _adaptations.addAll(adaptationsP)
        for(el in adaptationsP){
            (el as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, "remove", "adaptations", el), "adaptations")
        }
    }
    public override fun removeAdaptations(adaptationsP : AdaptationPrimitive): Unit{
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        _adaptations_java_cache = null
        if(!(_adaptations.size == 0)){
            // Matching uses equals; an element that is not in the list is ignored and keeps
            // whatever container link it had.
            if (_adaptations.indexOf(adaptationsP) != -1) {
                _adaptations.removeAt(_adaptations.indexOf(adaptationsP))
                (adaptationsP as KMFContainerImpl).setEContainer(null, null, null)
            }
        }
    }
    public fun removeAllAdaptations(): Unit{
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        // Container links are cleared for every current element before the list is emptied, and
        // the loop runs over a snapshot so clearing cannot disturb it.
        val temp_els = java.util.Collections.unmodifiableList(getAdaptations())
        for(el in temp_els){
            (el as KMFContainerImpl).setEContainer(null, null, null)
        }
        _adaptations_java_cache = null
        _adaptations.clear()
    }
    public override fun getOrderedPrimitiveSet(): ParallelStep?{
        return _orderedPrimitiveSet
    }
    public override fun setOrderedPrimitiveSet(orderedPrimitiveSetP : ParallelStep?) {
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
        // The comparison uses equals; passing the current value does nothing, so its container
        // link is not reset.
        if (_orderedPrimitiveSet != orderedPrimitiveSetP) {
            if (_orderedPrimitiveSet != null) {
                (_orderedPrimitiveSet as KMFContainerImpl).setEContainer(null, null, null)
            }
            if (orderedPrimitiveSetP != null) {
                (orderedPrimitiveSetP as KMFContainerImpl).setEContainer(this, RemoveFromContainerCommand(this, "set", "orderedPrimitiveSet", null), "orderedPrimitiveSet")
            }
            _orderedPrimitiveSet = orderedPrimitiveSetP
        }
    }
    public override fun reflexiveMutator(mutationType : String, refName : String, value : Any?): Unit {
        // Capitalises the first letter of the reference name and prefixes the mutation type, so
        // "add" with "adaptations" gives "addAdaptations"; an empty refName makes substring throw.
        var refMethodName = mutationType + refName.substring(0, 1).toUpperCase() + refName.substring(1)
        if (refMethodName == "addAdaptations") {
            this.addAdaptations(value as AdaptationPrimitive)
        }
        else if (refMethodName == "removeAdaptations") {
            this.removeAdaptations(value as AdaptationPrimitive)
        }
        else if (refMethodName == "addAllAdaptations") {
            this.addAllAdaptations(value as List<AdaptationPrimitive>)
        }
        else if (refMethodName == "removeAllAdaptations") {
            this.removeAllAdaptations()
        }
        else if (refMethodName == "setOrderedPrimitiveSet") {
            // A value that is not a ParallelStep becomes null through as?, which clears the
            // reference.
            this.setOrderedPrimitiveSet(value as? org.garnodex.ParallelStep)
        }
        else if (refMethodName == "removeOrderedPrimitiveSet") {
            this.setOrderedPrimitiveSet(null)
        }
        else if (refMethodName == "addOrderedPrimitiveSet") {
            // For this single-valued reference, add is handled the same way as set.
            this.setOrderedPrimitiveSet(value as? org.garnodex.ParallelStep)
        }
        else {
            // Any other combination, such as "addAllOrderedPrimitiveSet", ends here and throws.
            throw Exception("Can reflexively ${mutationType} for ${refName} on ${this}")
        }
    }
}
