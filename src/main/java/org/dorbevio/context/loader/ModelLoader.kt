/*
 * Offers three sources for a document; each returns a nullable list of the loaded root objects.
 */
package org.dorbevio.context.loader

import java.io.File
import java.io.InputStream

/**
 * Reads models from a document and returns their roots in document order.
 */
interface ModelLoader {
    fun loadModelFromString(str: String): List<Any>?
    fun loadModelFromPath(file: File): List<Any>?
    fun loadModelFromStream(inputStream: InputStream): List<Any>?
}
