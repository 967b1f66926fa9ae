/*
 * A named metric that adds a whole number to the Metric fields.
 */
package org.dorbevio.context;

public interface CounterHistoryMetric extends Metric, NamedElement {

    int getNumber();

    void setNumber(int number);
}
