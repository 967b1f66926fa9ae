/*
 * Keeps a metric's values as contained elements, with min, max, first and last as single values
 * and sum, query and sync constraints as plain attributes; values can be added, removed, all
 * removed at once or found by key.
 */
package org.dorbevio.context;

import java.util.List;
import org.dorbevio.context.container.KMFContainer;

/**
 * A metric has a name but is no NamedElement: only its history kinds are.
 */
public interface Metric extends KMFContainer {

    String getName();

    void setName(String name);

    String getQuery();

    void setQuery(String query);

    String getSyncConstraints();

    void setSyncConstraints(String syncConstraints);

    double getSum();

    void setSum(double sum);

    List<MetricValue> getValues();

    void addValues(MetricValue values);

    void removeValues(MetricValue values);

    void removeAllValues();

    MetricValue findValuesByID(String key);

    MetricValue getMin();

    void setMin(MetricValue min);

    MetricValue getMax();

    void setMax(MetricValue max);

    MetricValue getFirst();

    void setFirst(MetricValue first);

    MetricValue getLast();

    void setLast(MetricValue last);
}
