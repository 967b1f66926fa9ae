/*
 * Gathers the state that one load shares, so an XMIResolveCommand can look ids up in map after the
 * whole document is read.
 */
package org.dorbevio.context.loader

import javax.xml.stream.XMLStreamReader

/**
 * The state of one load: the reader, the roots read so far, each element under its XMI id, the
 * count of children read per parent and reference, and the references left to resolve.
 */
class LoadingContext {
    /**
     * Null until a reader is set.
     */
    var xmiReader: XMLStreamReader? = null
    val loadedRoots: MutableList<Any> = java.util.ArrayList<Any>()
    val map: MutableMap<String, Any> = java.util.HashMap<String, Any>()
    val elementsCount: MutableMap<String, Int> = java.util.HashMap<String, Int>()
    val resolvers: MutableList<XMIResolveCommand> = java.util.ArrayList<XMIResolveCommand>()
}
