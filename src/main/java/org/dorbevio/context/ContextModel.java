/*
 * A named model whose metric types are added and removed one at a time.
 */
package org.dorbevio.context;

import java.util.List;

public interface ContextModel extends NamedElement {

    List<MetricType> getTypes();

    void addTypes(MetricType types);

    void removeTypes(MetricType types);
}
