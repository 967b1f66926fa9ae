/*
 * Adds a duration and a unit to MetricValueInternal's bodies; each setter checks read-only first,
 * and the reflexive mutator routes the two new names to them.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.DurationMetricValue

/**
 * A metric value with a duration. Everything else, its copy and its equality included, comes from
 * MetricValueInternal.
 */
interface DurationMetricValueInternal : DurationMetricValue, MetricValueInternal {
    var _duration: Double
    var _durationUnit: String

    override fun getDuration(): Double {
        return _duration
    }

    override fun setDuration(duration: Double) {
        internalCheckReadOnly()
        _duration = duration
    }

    override fun getDurationUnit(): String {
        return _durationUnit
    }

    /**
     * Unlike the history metric's setter, this unit parameter is non-null, so a null passed from
     * Java fails Kotlin's parameter check.
     */
    override fun setDurationUnit(durationUnit: String) {
        internalCheckReadOnly()
        _durationUnit = durationUnit
    }

    override fun reflexiveMutator(mutatorType: String, refName: String, value: Any?) {
        // The duration is parsed from text, so 2.5 and "2.5" both work, while the unit cast fails
        // on null; other pairs go to MetricValueInternal.
        when (mutatorType + refName.replaceFirstChar { it.uppercaseChar() }) {
            "setDuration" -> setDuration(value.toString().toDouble())
            "setDurationUnit" -> setDurationUnit(value as String)
            else -> super.reflexiveMutator(mutatorType, refName, value)
        }
    }
}
