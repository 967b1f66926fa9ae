/*
 * The base of each context element that has a name of its own.
 */
package org.dorbevio.context;

import org.dorbevio.context.container.KMFContainer;

public interface NamedElement extends KMFContainer {

    String getName();

    void setName(String name);
}
