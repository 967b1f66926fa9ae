/*
 * Adds the counter's number to the metric bodies of MetricInternal; apart from routing the name,
 * the number's setter and its reflexive case are the only code here.
 */
package org.dorbevio.context.impl

import org.dorbevio.context.CounterHistoryMetric

/**
 * A metric that counts. Everything but the number comes from MetricInternal; the name is taken
 * from there for NamedElement too.
 */
interface CounterHistoryMetricInternal : CounterHistoryMetric, MetricInternal {
    var _number: Int

    /**
     * MetricInternal and the NamedElement side both declare the name accessors, so these overrides
     * pick MetricInternal's bodies.
     */
    override fun getName(): String {
        return super<MetricInternal>.getName()
    }

    override fun setName(name: String?) {
        super<MetricInternal>.setName(name)
    }

    override fun getNumber(): Int {
        return _number
    }

    override fun setNumber(number: Int) {
        internalCheckReadOnly()
        _number = number
    }

    override fun reflexiveMutator(mutatorType: String?, refName: String?, value: Any?) {
        // setNumber converts the value through its text, so both 2 and "2" are accepted and other
        // text throws NumberFormatException; other pairs go on to MetricInternal.
        when (mutatorType + refName!!.replaceFirstChar { it.uppercaseChar() }) {
            "setNumber" -> setNumber(value.toString().toInt())
            else -> super.reflexiveMutator(mutatorType, refName, value)
        }
    }
}
