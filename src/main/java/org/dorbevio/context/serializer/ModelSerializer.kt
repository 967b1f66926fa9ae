/*
 * Declares one method that writes the given object to a stream.
 */
package org.dorbevio.context.serializer

import java.io.OutputStream

/**
 * Writes a model element and everything it contains to a stream.
 */
interface ModelSerializer {
    fun serialize(oMS: Any, ostream: OutputStream)
}
