package org.garnodex

import org.garnodex.container.KMFContainer

/**
 * The step that an adaptation model orders its primitives by.
 */
interface ParallelStep : KMFContainer
