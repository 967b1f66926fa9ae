/*
 * Keeps the four arguments of one reflexiveMutator call. Each run makes that call on target,
 * passing element as the value.
 */
package org.garnodex.container

/**
 * Made by a container when it takes an element in. Run, it asks the container to mutate the
 * reference the element sits in, which takes the element out again.
 */
class RemoveFromContainerCommand(val target: KMFContainer, val mutatorType: String, val refName: String, val element: Any?) {
    fun run() {
        target.reflexiveMutator(mutatorType, refName, element)
    }
}
