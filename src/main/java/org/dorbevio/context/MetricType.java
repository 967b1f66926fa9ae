/*
 * A named type with a unit text that holds metrics, which can be set as a whole or one by one and
 * found by key.
 */
package org.dorbevio.context;

import java.util.List;

public interface MetricType extends NamedElement {

    String getUnit();

    void setUnit(String unit);

    List<Metric> getMetrics();

    void setMetrics(List<Metric> metrics);

    void addMetrics(Metric metrics);

    void addAllMetrics(List<Metric> metrics);

    void removeMetrics(Metric metrics);

    void removeAllMetrics();

    Metric findMetricsByID(String key);
}
