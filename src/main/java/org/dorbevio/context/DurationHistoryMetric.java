/*
 * A named metric that adds a duration and its unit's text.
 */
package org.dorbevio.context;

public interface DurationHistoryMetric extends Metric, NamedElement {

    double getDuration();

    void setDuration(double duration);

    String getDurationUnit();

    void setDurationUnit(String durationUnit);
}
