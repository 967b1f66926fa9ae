/*
 * Supplies the four mutable fields that KMFContainerImpl reads and writes for a ParallelStep: its
 * container, the reference it sits under, the command that detaches it, and its read-only flag.
 */
package org.garnodex.impl

import org.garnodex.ParallelStep
import org.garnodex.container.KMFContainer
import org.garnodex.container.KMFContainerImpl
import org.garnodex.container.RemoveFromContainerCommand

/**
 * Holds only the container state; every behaviour is a default of KMFContainerImpl.
 */
class ParallelStepImpl() : ParallelStep, KMFContainerImpl {
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
}
