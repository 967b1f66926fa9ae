/*
 * Writes a context model object graph as an XMI document to an output stream, in two passes.
 * First, a get...XmiAddr method for the object's type walks the context, types, metrics and values
 * lists and maps each object it reaches to a path string such as //@context.0/@types.1. Then the
 * matching ...toXmi method writes the elements depth first. It uses that map to turn the min, max,
 * first and last references into those paths. The map is built once in serialize and passed
 * unchanged to every writer call. Methods for supertypes test for the subtypes they know and
 * forward to the subtype's methods.
 */
package org.dorbevio.context.serializer

import java.io.BufferedOutputStream
import java.io.OutputStream
import java.io.PrintStream
import org.dorbevio.context.ContextModel
import org.dorbevio.context.ContextRoot
import org.dorbevio.context.CounterHistoryMetric
import org.dorbevio.context.DurationHistoryMetric
import org.dorbevio.context.DurationMetricValue
import org.dorbevio.context.Metric
import org.dorbevio.context.MetricType
import org.dorbevio.context.MetricValue
import org.dorbevio.context.NamedElement

/**
 * Serializer whose methods come in pairs per model type: an address builder returning a fresh map,
 * and a writer printing one element with its subtree. Apart from serialize and escapeXml, every
 * method is public and can be called on its own. A writer still needs a map from the matching
 * address builder, or any reference it meets will fail to resolve.
 */
class XMIModelSerializer : ModelSerializer {

    /**
     * Accepts any object but writes only the model types tested below. The address pass always
     * starts from "/", so the argument becomes the document root at path "//".
     */
    override fun serialize(oMS: Any, ostream: OutputStream) {
        // Autoflush is off and output is buffered, so bytes reach ostream only when the buffer
        // fills or at the flush below. As a PrintStream, it records write errors in its error flag
        // instead of throwing them.
        val wt = PrintStream(BufferedOutputStream(ostream), false)
        // The checks run in this order, and the first match wins. An object that fits several of
        // these types takes the earliest branch, and the writer reached there forwards subtypes it
        // recognises.
        if (oMS is ContextRoot) {
            // Addresses must be complete before any output, because a reference attribute is
            // printed in its owner's start tag and may name any value inside the tree.
            val addrs = getContextRootXmiAddr(oMS, "/")
            ContextRoottoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is ContextModel) {
            val addrs = getContextModelXmiAddr(oMS, "/")
            ContextModeltoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is NamedElement) {
            val addrs = getNamedElementXmiAddr(oMS, "/")
            NamedElementtoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is MetricType) {
            val addrs = getMetricTypeXmiAddr(oMS, "/")
            MetricTypetoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is Metric) {
            val addrs = getMetricXmiAddr(oMS, "/")
            MetrictoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is MetricValue) {
            val addrs = getMetricValueXmiAddr(oMS, "/")
            MetricValuetoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is DurationMetricValue) {
            val addrs = getDurationMetricValueXmiAddr(oMS, "/")
            DurationMetricValuetoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is DurationHistoryMetric) {
            val addrs = getDurationHistoryMetricXmiAddr(oMS, "/")
            DurationHistoryMetrictoXmi(oMS, "", addrs, wt, true)
        } else if (oMS is CounterHistoryMetric) {
            val addrs = getCounterHistoryMetricXmiAddr(oMS, "/")
            CounterHistoryMetrictoXmi(oMS, "", addrs, wt, true)
        }
        // Closing the PrintStream also closes the caller's ostream. An argument matching none of
        // the types writes nothing, but the stream is still flushed and closed.
        wt.flush()
        wt.close()
    }

    /**
     * Replaces the five predefined XML entity characters. Every other character, including line
     * breaks and non-ASCII, is printed unchanged. Example: a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;.
     */
    private fun escapeXml(ostream: PrintStream, chain: String) {
        val max = chain.length
        var i = 0
        while (i < max) {
            val c = chain.get(i)
            if (c == '\"') {
                ostream.print("&quot;")
            } else if (c == '&') {
                ostream.print("&amp;")
            } else if (c == '\'') {
                ostream.print("&apos;")
            } else if (c == '<') {
                ostream.print("&lt;")
            } else if (c == '>') {
                ostream.print("&gt;")
            } else {
                ostream.print(c)
            }
            i++
        }
    }

    fun getContextRootXmiAddr(selfObject: ContextRoot, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        // Only the call made with "/" maps the object itself to "//". Nested calls receive a
        // longer prefix, so they never add a self entry; the parent has already stored that path.
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        var i: Int = 0
        // Keys use the objects' equals and hashCode. If two elements compare equal, they share one
        // entry, and the address stored later wins.
        for (sub in selfObject.context) {
            subResult.put(sub, previousAddr + "/@context." + i)
            subResult.putAll(getContextModelXmiAddr(sub, previousAddr + "/@context." + i))
            i = i + 1
        }
        return subResult
    }

    /**
     * Writes a root element and nests one child element per context model. With isRoot true, the
     * tag is the qualified type name and the namespace declarations are added. With isRoot false,
     * the tag is refNameInParent, and xsi:type names the concrete type so a reader can tell it
     * from the element name.
     */
    fun ContextRoottoXmi(selfObject: ContextRoot, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        // The XML declaration is printed only for the document root; nested elements never repeat
        // it.
        if (isRoot) {
            ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        }
        ostream.print('<')
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:ContextRoot")
        }
        if (isRoot) {
            ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
            ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            ostream.print(" xmi:version=\"2.0\"")
            ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
        } else {
            // A nested element carries xsi:type instead of namespace declarations, since those
            // were already declared on the root.
            ostream.print(" xsi:type=\"org.dorbevio.context:ContextRoot\"")
        }
        // Output has no indentation. Each start tag and each end tag is followed by one line
        // break, and an element with no children is still written as a start and end tag pair.
        ostream.print('>')
        ostream.println()
        // Child elements are named "context", the same segment the address builder used, so the
        // printed paths match the nesting.
        for (so in selfObject.context) {
            ContextModeltoXmi(so, "context", addrs, ostream, false)
        }
        // The end tag repeats the same choice as the start tag so the pair always matches.
        ostream.print("</")
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:ContextRoot")
        }
        ostream.print('>')
        ostream.println()
    }

    fun getContextModelXmiAddr(selfObject: ContextModel, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        var i: Int = 0
        for (sub in selfObject.types) {
            subResult.put(sub, previousAddr + "/@types." + i)
            subResult.putAll(getMetricTypeXmiAddr(sub, previousAddr + "/@types." + i))
            i = i + 1
        }
        return subResult
    }

    /**
     * Writes a context model element with an optional name attribute and one "types" child element
     * per metric type.
     */
    fun ContextModeltoXmi(selfObject: ContextModel, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (isRoot) {
            ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        }
        ostream.print('<')
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:ContextModel")
        }
        if (isRoot) {
            ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
            ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            ostream.print(" xmi:version=\"2.0\"")
            ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
        } else {
            ostream.print(" xsi:type=\"org.dorbevio.context:ContextModel\"")
        }
        // An attribute is left out when its string form is empty, so an empty name produces no
        // name="" in the output.
        if (selfObject.name.toString().isNotEmpty()) {
            ostream.print(" name=\"")
            escapeXml(ostream, selfObject.name)
            ostream.print('\"')
        }
        ostream.print('>')
        ostream.println()
        for (so in selfObject.types) {
            MetricTypetoXmi(so, "types", addrs, ostream, false)
        }
        ostream.print("</")
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:ContextModel")
        }
        ostream.print('>')
        ostream.println()
    }

    /**
     * Dispatches address building on the subtypes it knows. When called with "/", the self entry
     * is added here and again by the delegate; both store "//" under the same key, so the result
     * is unchanged. A NamedElement of no listed subtype gets at most that self entry.
     */
    fun getNamedElementXmiAddr(selfObject: NamedElement, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        if (selfObject is ContextModel) {
            subResult.putAll(getContextModelXmiAddr(selfObject, previousAddr))
        } else if (selfObject is MetricType) {
            subResult.putAll(getMetricTypeXmiAddr(selfObject, previousAddr))
        } else if (selfObject is DurationHistoryMetric) {
            subResult.putAll(getDurationHistoryMetricXmiAddr(selfObject, previousAddr))
        } else if (selfObject is CounterHistoryMetric) {
            subResult.putAll(getCounterHistoryMetricXmiAddr(selfObject, previousAddr))
        }
        return subResult
    }

    /**
     * Forwards to the writer of a known subtype, keeping refNameInParent and isRoot. Only an
     * object of none of those subtypes is written here, as a bare element with an optional name.
     */
    fun NamedElementtoXmi(selfObject: NamedElement, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (selfObject is ContextModel) {
            ContextModeltoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else if (selfObject is MetricType) {
            MetricTypetoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else if (selfObject is DurationHistoryMetric) {
            DurationHistoryMetrictoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else if (selfObject is CounterHistoryMetric) {
            CounterHistoryMetrictoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else {
            if (isRoot) {
                ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            }
            ostream.print('<')
            if (!isRoot) {
                ostream.print(refNameInParent)
            } else {
                ostream.print("org.dorbevio.context:NamedElement")
            }
            if (isRoot) {
                ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
                ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                ostream.print(" xmi:version=\"2.0\"")
                ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
            } else {
                ostream.print(" xsi:type=\"org.dorbevio.context:NamedElement\"")
            }
            if (selfObject.name.toString().isNotEmpty()) {
                ostream.print(" name=\"")
                escapeXml(ostream, selfObject.name)
                ostream.print('\"')
            }
            ostream.print('>')
            ostream.println()
            ostream.print("</")
            if (!isRoot) {
                ostream.print(refNameInParent)
            } else {
                ostream.print("org.dorbevio.context:NamedElement")
            }
            ostream.print('>')
            ostream.println()
        }
    }

    fun getMetricTypeXmiAddr(selfObject: MetricType, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        var i: Int = 0
        for (sub in selfObject.metrics) {
            subResult.put(sub, previousAddr + "/@metrics." + i)
            subResult.putAll(getMetricXmiAddr(sub, previousAddr + "/@metrics." + i))
            i = i + 1
        }
        return subResult
    }

    /**
     * Writes a metric type with optional name and unit attributes and one "metrics" child per
     * metric. Each metric goes through MetrictoXmi, so known subtypes keep their own attributes.
     */
    fun MetricTypetoXmi(selfObject: MetricType, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (isRoot) {
            ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        }
        ostream.print('<')
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:MetricType")
        }
        if (isRoot) {
            ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
            ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            ostream.print(" xmi:version=\"2.0\"")
            ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
        } else {
            ostream.print(" xsi:type=\"org.dorbevio.context:MetricType\"")
        }
        if (selfObject.name.toString().isNotEmpty()) {
            ostream.print(" name=\"")
            escapeXml(ostream, selfObject.name)
            ostream.print('\"')
        }
        if (selfObject.unit.toString().isNotEmpty()) {
            ostream.print(" unit=\"")
            escapeXml(ostream, selfObject.unit)
            ostream.print('\"')
        }
        ostream.print('>')
        ostream.println()
        for (so in selfObject.metrics) {
            MetrictoXmi(so, "metrics", addrs, ostream, false)
        }
        ostream.print("</")
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:MetricType")
        }
        ostream.print('>')
        ostream.println()
    }

    fun getMetricXmiAddr(selfObject: Metric, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        var i: Int = 0
        for (sub in selfObject.values) {
            subResult.put(sub, previousAddr + "/@values." + i)
            subResult.putAll(getMetricValueXmiAddr(sub, previousAddr + "/@values." + i))
            i = i + 1
        }
        // The subtype builders walk the same values list with the same prefix, so they recompute
        // identical entries. putAll only overwrites them with equal strings, leaving the map
        // unchanged.
        if (selfObject is DurationHistoryMetric) {
            subResult.putAll(getDurationHistoryMetricXmiAddr(selfObject, previousAddr))
        } else if (selfObject is CounterHistoryMetric) {
            subResult.putAll(getCounterHistoryMetricXmiAddr(selfObject, previousAddr))
        }
        return subResult
    }

    /**
     * Forwards the two known subtypes to their writers. Any other Metric is written here with
     * name, query and syncConstraints escaped, sum printed as is, the four references and one
     * "values" child per value.
     */
    fun MetrictoXmi(selfObject: Metric, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (selfObject is DurationHistoryMetric) {
            DurationHistoryMetrictoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else if (selfObject is CounterHistoryMetric) {
            CounterHistoryMetrictoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else {
            if (isRoot) {
                ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            }
            ostream.print('<')
            if (!isRoot) {
                ostream.print(refNameInParent)
            } else {
                ostream.print("org.dorbevio.context:Metric")
            }
            if (isRoot) {
                ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
                ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                ostream.print(" xmi:version=\"2.0\"")
                ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
            } else {
                ostream.print(" xsi:type=\"org.dorbevio.context:Metric\"")
            }
            if (selfObject.name.toString().isNotEmpty()) {
                ostream.print(" name=\"")
                escapeXml(ostream, selfObject.name)
                ostream.print('\"')
            }
            if (selfObject.query.toString().isNotEmpty()) {
                ostream.print(" query=\"")
                escapeXml(ostream, selfObject.query)
                ostream.print('\"')
            }
            if (selfObject.syncConstraints.toString().isNotEmpty()) {
                ostream.print(" syncConstraints=\"")
                escapeXml(ostream, selfObject.syncConstraints)
                ostream.print('\"')
            }
            // sum is printed directly rather than through escapeXml.
            if (selfObject.sum.toString().isNotEmpty()) {
                ostream.print(" sum=\"")
                ostream.print(selfObject.sum)
                ostream.print('\"')
            }
            // Each reference present is looked up in addrs. A null reference simply omits its
            // attribute, and the lookup uses the same equals and hashCode as the builders.
            val subsubmin: MetricValue? = selfObject.min
            if (subsubmin != null) {
                val subsubsubmin = addrs.get(subsubmin)
                if (subsubsubmin == null) {
                    // A referenced value that the address pass never reached has no path. This
                    // happens when it lies outside the tree handed to serialize. The writer then
                    // throws, leaving the already printed part of the document in the buffer.
                    throw Exception("KMF Metric Serialization error : No address found for reference min(id:" + subsubmin + " container:" + subsubmin.eContainer() + ")")
                }
                // The path is printed without escapeXml. The builders assemble it only from
                // slashes, "@", list names, dots and decimal indexes.
                ostream.print(" min=\"" + subsubsubmin + "\"")
            }
            val subsubmax: MetricValue? = selfObject.max
            if (subsubmax != null) {
                val subsubsubmax = addrs.get(subsubmax)
                if (subsubsubmax == null) {
                    throw Exception("KMF Metric Serialization error : No address found for reference max(id:" + subsubmax + " container:" + subsubmax.eContainer() + ")")
                }
                ostream.print(" max=\"" + subsubsubmax + "\"")
            }
            val subsubfirst: MetricValue? = selfObject.first
            if (subsubfirst != null) {
                val subsubsubfirst = addrs.get(subsubfirst)
                if (subsubsubfirst == null) {
                    throw Exception("KMF Metric Serialization error : No address found for reference first(id:" + subsubfirst + " container:" + subsubfirst.eContainer() + ")")
                }
                ostream.print(" first=\"" + subsubsubfirst + "\"")
            }
            val subsublast: MetricValue? = selfObject.last
            if (subsublast != null) {
                val subsubsublast = addrs.get(subsublast)
                if (subsubsublast == null) {
                    throw Exception("KMF Metric Serialization error : No address found for reference last(id:" + subsublast + " container:" + subsublast.eContainer() + ")")
                }
                ostream.print(" last=\"" + subsubsublast + "\"")
            }
            ostream.print('>')
            ostream.println()
            // Values are written after the start tag is closed, because references must be
            // attributes while contained values become child elements.
            for (so in selfObject.values) {
                MetricValuetoXmi(so, "values", addrs, ostream, false)
            }
            ostream.print("</")
            if (!isRoot) {
                ostream.print(refNameInParent)
            } else {
                ostream.print("org.dorbevio.context:Metric")
            }
            ostream.print('>')
            ostream.println()
        }
    }

    /**
     * A plain MetricValue contains nothing, so it contributes at most its own "//" entry. A
     * DurationMetricValue is handed to its builder, which does the same.
     */
    fun getMetricValueXmiAddr(selfObject: MetricValue, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        if (selfObject is DurationMetricValue) {
            subResult.putAll(getDurationMetricValueXmiAddr(selfObject, previousAddr))
        }
        return subResult
    }

    /**
     * Forwards DurationMetricValue to its writer. Any other value is written as an element with
     * only optional timestamp and value attributes and no children.
     */
    fun MetricValuetoXmi(selfObject: MetricValue, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (selfObject is DurationMetricValue) {
            DurationMetricValuetoXmi(selfObject, refNameInParent, addrs, ostream, isRoot)
        } else {
            if (isRoot) {
                ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            }
            ostream.print('<')
            if (!isRoot) {
                ostream.print(refNameInParent)
            } else {
                ostream.print("org.dorbevio.context:MetricValue")
            }
            if (isRoot) {
                ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
                ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                ostream.print(" xmi:version=\"2.0\"")
                ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
            } else {
                ostream.print(" xsi:type=\"org.dorbevio.context:MetricValue\"")
            }
            // timestamp and value pass through escapeXml, so quotes or angle brackets in them
            // cannot end the attribute early.
            if (selfObject.timestamp.toString().isNotEmpty()) {
                ostream.print(" timestamp=\"")
                escapeXml(ostream, selfObject.timestamp)
                ostream.print('\"')
            }
            if (selfObject.value.toString().isNotEmpty()) {
                ostream.print(" value=\"")
                escapeXml(ostream, selfObject.value)
                ostream.print('\"')
            }
            ostream.print('>')
            ostream.println()
            ostream.print("</")
            if (!isRoot) {
                ostream.print(refNameInParent)
            } else {
                ostream.print("org.dorbevio.context:MetricValue")
            }
            ostream.print('>')
            ostream.println()
        }
    }

    /**
     * A duration value holds no contained objects, so its map only gains "//" when it is the
     * serialized root.
     */
    fun getDurationMetricValueXmiAddr(selfObject: DurationMetricValue, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        return subResult
    }

    /**
     * Writes a duration value like a plain MetricValue, adding duration and durationUnit
     * attributes.
     */
    fun DurationMetricValuetoXmi(selfObject: DurationMetricValue, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (isRoot) {
            ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        }
        ostream.print('<')
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:DurationMetricValue")
        }
        if (isRoot) {
            ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
            ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            ostream.print(" xmi:version=\"2.0\"")
            ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
        } else {
            ostream.print(" xsi:type=\"org.dorbevio.context:DurationMetricValue\"")
        }
        if (selfObject.timestamp.toString().isNotEmpty()) {
            ostream.print(" timestamp=\"")
            escapeXml(ostream, selfObject.timestamp)
            ostream.print('\"')
        }
        if (selfObject.value.toString().isNotEmpty()) {
            ostream.print(" value=\"")
            escapeXml(ostream, selfObject.value)
            ostream.print('\"')
        }
        // duration is printed directly, while durationUnit is escaped like the other text
        // attributes.
        if (selfObject.duration.toString().isNotEmpty()) {
            ostream.print(" duration=\"")
            ostream.print(selfObject.duration)
            ostream.print('\"')
        }
        if (selfObject.durationUnit.toString().isNotEmpty()) {
            ostream.print(" durationUnit=\"")
            escapeXml(ostream, selfObject.durationUnit)
            ostream.print('\"')
        }
        ostream.print('>')
        ostream.println()
        ostream.print("</")
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:DurationMetricValue")
        }
        ostream.print('>')
        ostream.println()
    }

    fun getDurationHistoryMetricXmiAddr(selfObject: DurationHistoryMetric, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        var i: Int = 0
        for (sub in selfObject.values) {
            subResult.put(sub, previousAddr + "/@values." + i)
            subResult.putAll(getMetricValueXmiAddr(sub, previousAddr + "/@values." + i))
            i = i + 1
        }
        return subResult
    }

    /**
     * Writes a duration history metric: the Metric attributes plus duration and durationUnit, then
     * the four references, then "values" children. Each child goes through MetricValuetoXmi, so
     * DurationMetricValue children keep their own attributes.
     */
    fun DurationHistoryMetrictoXmi(selfObject: DurationHistoryMetric, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (isRoot) {
            ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        }
        ostream.print('<')
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:DurationHistoryMetric")
        }
        if (isRoot) {
            ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
            ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            ostream.print(" xmi:version=\"2.0\"")
            ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
        } else {
            ostream.print(" xsi:type=\"org.dorbevio.context:DurationHistoryMetric\"")
        }
        if (selfObject.name.toString().isNotEmpty()) {
            ostream.print(" name=\"")
            escapeXml(ostream, selfObject.name)
            ostream.print('\"')
        }
        if (selfObject.query.toString().isNotEmpty()) {
            ostream.print(" query=\"")
            escapeXml(ostream, selfObject.query)
            ostream.print('\"')
        }
        if (selfObject.syncConstraints.toString().isNotEmpty()) {
            ostream.print(" syncConstraints=\"")
            escapeXml(ostream, selfObject.syncConstraints)
            ostream.print('\"')
        }
        if (selfObject.sum.toString().isNotEmpty()) {
            ostream.print(" sum=\"")
            ostream.print(selfObject.sum)
            ostream.print('\"')
        }
        // Attribute order is fixed here: plain attributes first, duration fields next, references
        // last.
        if (selfObject.duration.toString().isNotEmpty()) {
            ostream.print(" duration=\"")
            ostream.print(selfObject.duration)
            ostream.print('\"')
        }
        if (selfObject.durationUnit.toString().isNotEmpty()) {
            ostream.print(" durationUnit=\"")
            escapeXml(ostream, selfObject.durationUnit)
            ostream.print('\"')
        }
        // References resolve against the shared addrs map exactly as in MetrictoXmi; a missing
        // path throws with this type's name in the message.
        val subsubmin: MetricValue? = selfObject.min
        if (subsubmin != null) {
            val subsubsubmin = addrs.get(subsubmin)
            if (subsubsubmin == null) {
                throw Exception("KMF DurationHistoryMetric Serialization error : No address found for reference min(id:" + subsubmin + " container:" + subsubmin.eContainer() + ")")
            }
            ostream.print(" min=\"" + subsubsubmin + "\"")
        }
        val subsubmax: MetricValue? = selfObject.max
        if (subsubmax != null) {
            val subsubsubmax = addrs.get(subsubmax)
            if (subsubsubmax == null) {
                throw Exception("KMF DurationHistoryMetric Serialization error : No address found for reference max(id:" + subsubmax + " container:" + subsubmax.eContainer() + ")")
            }
            ostream.print(" max=\"" + subsubsubmax + "\"")
        }
        val subsubfirst: MetricValue? = selfObject.first
        if (subsubfirst != null) {
            val subsubsubfirst = addrs.get(subsubfirst)
            if (subsubsubfirst == null) {
                throw Exception("KMF DurationHistoryMetric Serialization error : No address found for reference first(id:" + subsubfirst + " container:" + subsubfirst.eContainer() + ")")
            }
            ostream.print(" first=\"" + subsubsubfirst + "\"")
        }
        val subsublast: MetricValue? = selfObject.last
        if (subsublast != null) {
            val subsubsublast = addrs.get(subsublast)
            if (subsubsublast == null) {
                throw Exception("KMF DurationHistoryMetric Serialization error : No address found for reference last(id:" + subsublast + " container:" + subsublast.eContainer() + ")")
            }
            ostream.print(" last=\"" + subsubsublast + "\"")
        }
        ostream.print('>')
        ostream.println()
        // Children are tagged "values", matching the "/@values." segment used for their addresses.
        for (so in selfObject.values) {
            MetricValuetoXmi(so, "values", addrs, ostream, false)
        }
        ostream.print("</")
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:DurationHistoryMetric")
        }
        ostream.print('>')
        ostream.println()
    }

    /**
     * Same values walk as the other metric builders. Running it for a CounterHistoryMetric inside
     * getMetricXmiAddr only reproduces entries already stored.
     */
    fun getCounterHistoryMetricXmiAddr(selfObject: CounterHistoryMetric, previousAddr: String): Map<Any, String> {
        val subResult: MutableMap<Any, String> = HashMap<Any, String>()
        if (previousAddr.equals("/")) {
            subResult.put(selfObject, "//")
        }
        var i: Int = 0
        for (sub in selfObject.values) {
            subResult.put(sub, previousAddr + "/@values." + i)
            subResult.putAll(getMetricValueXmiAddr(sub, previousAddr + "/@values." + i))
            i = i + 1
        }
        return subResult
    }

    /**
     * Writes a counter history metric: the Metric attributes plus number, then the four
     * references, then one "values" child per value.
     */
    fun CounterHistoryMetrictoXmi(selfObject: CounterHistoryMetric, refNameInParent: String, addrs: Map<Any, String>, ostream: PrintStream, isRoot: Boolean) {
        if (isRoot) {
            ostream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
        }
        ostream.print('<')
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:CounterHistoryMetric")
        }
        if (isRoot) {
            ostream.print(" xmlns:org.dorbevio.context=\"http://dorbevio.context/1.0\"")
            ostream.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            ostream.print(" xmi:version=\"2.0\"")
            ostream.print(" xmlns:xmi=\"http://www.omg.org/XMI\"")
        } else {
            ostream.print(" xsi:type=\"org.dorbevio.context:CounterHistoryMetric\"")
        }
        if (selfObject.name.toString().isNotEmpty()) {
            ostream.print(" name=\"")
            escapeXml(ostream, selfObject.name)
            ostream.print('\"')
        }
        if (selfObject.query.toString().isNotEmpty()) {
            ostream.print(" query=\"")
            escapeXml(ostream, selfObject.query)
            ostream.print('\"')
        }
        if (selfObject.syncConstraints.toString().isNotEmpty()) {
            ostream.print(" syncConstraints=\"")
            escapeXml(ostream, selfObject.syncConstraints)
            ostream.print('\"')
        }
        if (selfObject.sum.toString().isNotEmpty()) {
            ostream.print(" sum=\"")
            ostream.print(selfObject.sum)
            ostream.print('\"')
        }
        // number is printed directly, and it is left out only when its string form is empty.
        if (selfObject.number.toString().isNotEmpty()) {
            ostream.print(" number=\"")
            ostream.print(selfObject.number)
            ostream.print('\"')
        }
        // min, max, first and last must each point to a value reached by the address pass;
        // otherwise serialization stops with an exception naming this type.
        val subsubmin: MetricValue? = selfObject.min
        if (subsubmin != null) {
            val subsubsubmin = addrs.get(subsubmin)
            if (subsubsubmin == null) {
                throw Exception("KMF CounterHistoryMetric Serialization error : No address found for reference min(id:" + subsubmin + " container:" + subsubmin.eContainer() + ")")
            }
            ostream.print(" min=\"" + subsubsubmin + "\"")
        }
        val subsubmax: MetricValue? = selfObject.max
        if (subsubmax != null) {
            val subsubsubmax = addrs.get(subsubmax)
            if (subsubsubmax == null) {
                throw Exception("KMF CounterHistoryMetric Serialization error : No address found for reference max(id:" + subsubmax + " container:" + subsubmax.eContainer() + ")")
            }
            ostream.print(" max=\"" + subsubsubmax + "\"")
        }
        val subsubfirst: MetricValue? = selfObject.first
        if (subsubfirst != null) {
            val subsubsubfirst = addrs.get(subsubfirst)
            if (subsubsubfirst == null) {
                throw Exception("KMF CounterHistoryMetric Serialization error : No address found for reference first(id:" + subsubfirst + " container:" + subsubfirst.eContainer() + ")")
            }
            ostream.print(" first=\"" + subsubsubfirst + "\"")
        }
        val subsublast: MetricValue? = selfObject.last
        if (subsublast != null) {
            val subsubsublast = addrs.get(subsublast)
            if (subsubsublast == null) {
                throw Exception("KMF CounterHistoryMetric Serialization error : No address found for reference last(id:" + subsublast + " container:" + subsublast.eContainer() + ")")
            }
            ostream.print(" last=\"" + subsubsublast + "\"")
        }
        ostream.print('>')
        ostream.println()
        // Values are written in list order, so the index in each value's stored path matches its
        // position among the printed children.
        for (so in selfObject.values) {
            MetricValuetoXmi(so, "values", addrs, ostream, false)
        }
        ostream.print("</")
        if (!isRoot) {
            ostream.print(refNameInParent)
        } else {
            ostream.print("org.dorbevio.context:CounterHistoryMetric")
        }
        ostream.print('>')
        ostream.println()
    }
}
