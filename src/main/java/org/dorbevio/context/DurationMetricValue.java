/*
 * A metric value that also carries a duration and its unit.
 */
package org.dorbevio.context;

public interface DurationMetricValue extends MetricValue {

    double getDuration();

    void setDuration(double duration);

    String getDurationUnit();

    void setDurationUnit(String durationUnit);
}
