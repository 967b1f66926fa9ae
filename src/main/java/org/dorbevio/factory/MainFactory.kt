/*
 * Each call returns a new ParameterImpl; ParameterInternal.getClonelazy uses it to make copies.
 */
package org.dorbevio.factory

import org.dorbevio.Parameter
import org.dorbevio.impl.ParameterImpl

/**
 * Makes the elements of the core model that a clone needs.
 */
class MainFactory {
    fun createParameter(): Parameter {
        return ParameterImpl()
    }
}
