/*
 * A core-model element with a name, an integer order and an optional TypedElement type, each read
 * and set directly.
 */
package org.dorbevio

import org.dorbevio.container.KMFContainer

/**
 * A parameter of the core model: a name, its order among its siblings and the type it points at.
 */
interface Parameter : KMFContainer {
    fun getName(): String
    fun setName(name: String)
    fun getOrder(): Int
    fun setOrder(order: Int)
    fun getType(): TypedElement?
    fun setType(type: TypedElement?)
}
