/*
 * A value element holding its timestamp and value as text, for example "1000" and "12.5".
 */
package org.dorbevio.context;

import org.dorbevio.context.container.KMFContainer;

public interface MetricValue extends KMFContainer {

    String getTimestamp();

    void setTimestamp(String timestamp);

    String getValue();

    void setValue(String value);
}
