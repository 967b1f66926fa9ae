/*
 * The top element of the context model, holding context models; it carries no name.
 */
package org.dorbevio.context;

import java.util.List;
import org.dorbevio.context.container.KMFContainer;

public interface ContextRoot extends KMFContainer {

    List<ContextModel> getContext();

    void addContext(ContextModel context);

    void removeContext(ContextModel context);
}
