/*
 * Adds a duration and its unit to the metric bodies of MetricInternal; its setters check the
 * read-only flag before storing, and its reflexiveMutator handles the two new names before passing
 * the rest on.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.DurationHistoryMetric

/**
 * A metric over a duration. Everything but the duration and its unit comes from MetricInternal;
 * the name is taken from there for NamedElement too.
 */
interface DurationHistoryMetricInternal : DurationHistoryMetric, MetricInternal {
    var _duration: Double
    var _durationUnit: String

    override fun getName(): String {
        return super<MetricInternal>.getName()
    }

    /**
     * MetricInternal and the NamedElement side both declare the name accessors, so this override
     * routes them to MetricInternal.
     */
    override fun setName(name: String?) {
        super<MetricInternal>.setName(name)
    }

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
     * A null unit is stored as empty text.
     */
    override fun setDurationUnit(durationUnit: String?) {
        internalCheckReadOnly()
        _durationUnit = durationUnit ?: ""
    }

    override fun reflexiveMutator(mutatorType: String?, refName: String?, value: Any?) {
        // The duration is parsed from the value's text, so 2.5 and "2.5" both work; the unit is
        // cast as nullable text and stored as empty when null; other pairs reach MetricInternal.
        when (mutatorType + refName!!.replaceFirstChar { it.uppercaseChar() }) {
            "setDuration" -> setDuration(value.toString().toDouble())
            "setDurationUnit" -> setDurationUnit(value as String?)
            else -> super.reflexiveMutator(mutatorType, refName, value)
        }
    }
}
