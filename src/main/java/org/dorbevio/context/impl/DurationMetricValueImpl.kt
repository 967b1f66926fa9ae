/*
 * Stores a duration value's timestamp, value text, duration and unit, plus the container fields
 * that KMFContainerImpl reads.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.container.RemoveFromContainerCommand

/**
 * Holds only the state that DurationMetricValueInternal declares; every behaviour is its default.
 */
class DurationMetricValueImpl() : DurationMetricValueInternal {
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var internal_readOnlyElem: Boolean = false
    override var internal_recursive_readOnlyElem: Boolean = false
    override var _timestamp: String = ""
    override var _value: String = ""
    /**
     * The duration starts at 0.0 and the unit as empty text.
     */
    override var _duration: Double = 0.0
    override var _durationUnit: String = ""
}
