/*
 * Each MainFactory makes its own DefaultContextFactory; replacing contextFactory changes only the
 * elements created after that, not those already made.
 */
package org.dorbevio.context.factory

import org.dorbevio.context.ContextFactory
import org.dorbevio.context.impl.DefaultContextFactory

/**
 * Holds the factory of the context model. It starts as the default one, and a caller may put its
 * own in its place.
 */
class MainFactory {
    var contextFactory: ContextFactory = DefaultContextFactory()
}
