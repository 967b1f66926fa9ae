/*
 * Reads an XMI document through a StAX cursor and turns it into context model objects made by the
 * configured factory. The public entry points build a reader from a string, file or stream and
 * pass it to deserialize, which hands each top-level start tag to a loader for that type. Each
 * loader reads its own attributes, recurses into its containment children and leaves the cursor on
 * its closing tag. Every created object is stored in a shared LoadingContext under a path-style
 * id. References that are not found yet are queued as resolvers, which run only after the whole
 * document has been read.
 */
package org.dorbevio.context.loader

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringReader
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLStreamConstants
import javax.xml.stream.XMLStreamReader
import org.dorbevio.context.ContextFactory
import org.dorbevio.context.ContextModel
import org.dorbevio.context.ContextRoot
import org.dorbevio.context.CounterHistoryMetric
import org.dorbevio.context.DurationHistoryMetric
import org.dorbevio.context.DurationMetricValue
import org.dorbevio.context.Metric
import org.dorbevio.context.MetricType
import org.dorbevio.context.MetricValue
import org.dorbevio.context.NamedElement
import org.dorbevio.context.factory.MainFactory

/**
 * Implements the three load methods of ModelLoader; each call to deserialize builds a fresh
 * LoadingContext, so ids, counters and pending references never carry over between loads, while
 * the factory held here is shared by all calls.
 */
class XMIModelLoader : ModelLoader {

    /**
     * Every loader creates objects through mainFactory.contextFactory, read at each create call,
     * so a factory swapped in by setContextFactory takes effect for loads that start afterwards.
     */
    private var mainFactory: MainFactory = MainFactory()


    /**
     * Replaces only the contextFactory inside the held MainFactory; the MainFactory instance
     * itself stays the same.
     */
    fun setContextFactory(fct: ContextFactory) {
        mainFactory.contextFactory = fct
    }


    /**
     * Decodes the five predefined XML entities. Where one of them begins at an '&', the cursor
     * skips the entity's full length: 5 for "&amp;", 6 for "&apos;" and "&quot;", 4 for "&lt;" and
     * "&gt;". For example "a&lt;b" becomes "a<b", and "R&D" stays as it is.
     */
    private fun unescapeXml(src: String): String {
        // Stays null until the first '&', so a string with no '&' is returned as the same instance
        // without any copy.
        var builder: StringBuilder? = null
        var i = 0
        while (i < src.length) {
            val c = src[i]
            if (c == '&') {
                if (builder == null) {
                    // Copies the text before the first '&' once; from then on every plain
                    // character or decoded entity is appended.
                    builder = StringBuilder(src.substring(0, i))
                }
                if (src.startsWith("&amp;", i)) {
                    builder?.append("&")
                    i += 5
                } else if (src.startsWith("&apos;", i)) {
                    builder?.append("'")
                    i += 6
                } else if (src.startsWith("&quot;", i)) {
                    builder?.append("\"")
                    i += 6
                } else if (src.startsWith("&lt;", i)) {
                    builder?.append("<")
                    i += 4
                } else if (src.startsWith("&gt;", i)) {
                    builder?.append(">")
                    i += 4
                } else {
                    // An '&' that begins none of the five entities is kept as it is.
                    builder?.append(c)
                    i++
                }
            } else {
                builder?.append(c)
                i++
            }
        }
        // A non-null builder means at least one '&' was seen, even if none began an entity, so a
        // new string is returned in that case too.
        if (builder != null) {
            return builder.toString()
        }
        return src
    }

    /**
     * Returns null, after printing a notice, when the reader reports no events; otherwise it
     * returns the list from deserialize, which is empty when no tag matched.
     */
    override fun loadModelFromString(str: String): List<Any>? {
        val stringReader = StringReader(str)
        var factory: XMLInputFactory? = XMLInputFactory.newInstance()
        // External entities are turned off and validation is not requested, so the parser does not
        // resolve external entities while reading the string.
        factory?.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
        factory?.setProperty(XMLInputFactory.IS_VALIDATING, false)
        val reader = factory?.createXMLStreamReader(stringReader)
        if (reader != null && reader.hasNext()) {
            return deserialize(reader)
        } else {
            println("Loader::Noting in the String !")
            return null
        }
    }

    override fun loadModelFromPath(file: File): List<Any>? {
        // The file stream is handed to the stream loader as is, and closed once that loader
        // returns or throws; the result is whatever it returns.
        return FileInputStream(file).use { loadModelFromStream(it) }
    }

    override fun loadModelFromStream(inputStream: InputStream): List<Any>? {
        // No charset is given to InputStreamReader, so the bytes are decoded with the platform
        // default charset, not with the encoding named in the XML declaration.
        val isReader = BufferedReader(InputStreamReader(inputStream))
        var factory: XMLInputFactory? = XMLInputFactory.newInstance()
        factory?.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
        factory?.setProperty(XMLInputFactory.IS_VALIDATING, false)
        // The stream is not closed here; when the call comes from loadModelFromPath, the use block
        // there closes it.
        val reader = factory?.createXMLStreamReader(isReader)
        if (reader != null && reader.hasNext()) {
            return deserialize(reader)
        } else {
            println("Loader::Noting in the file !")
            return null
        }
    }

    /**
     * Walks top-level events with next(), not nextTag(), so text and other events between roots
     * are passed over. Each matched start tag goes to a loader that consumes the whole element,
     * and the result is appended to loadedRoots in document order.
     */
    private fun deserialize(reader: XMLStreamReader): List<Any> {
        val context = LoadingContext()
        context.xmiReader = reader
        var parsing = true
        // Stops at the first END_ELEMENT or END_DOCUMENT reached at this level. Loaders leave the
        // cursor on their own closing tag, so the next call to next() steps past it and the loop
        // goes on; the closing tag of an unmatched enclosing wrapper element does end the loop.
        while (reader.hasNext() && parsing) {
            val nextTag = reader.next()
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
                val tag_name = reader.localName
                if (tag_name == null) {
                    println("Tried to read a tag with null tag_name.")
                    continue
                }
                // Roots are numbered by their position in loadedRoots: the first becomes "/0", the
                // second "/1". These ids key context.map and begin the id of every descendant.
                val loadedRootsSize = context.loadedRoots.size
                // Matching is by substring and the first test that matches wins. Order matters:
                // each name is tried before the shorter names it contains, so "Metric", which
                // dispatches on xsi:type, comes last.
                if (tag_name.contains("ContextRoot")) {
                    context.loadedRoots.add(loadContextRootElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("ContextModel")) {
                    context.loadedRoots.add(loadContextModelElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("NamedElement")) {
                    context.loadedRoots.add(loadNamedElementElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("MetricType")) {
                    context.loadedRoots.add(loadMetricTypeElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("DurationMetricValue")) {
                    context.loadedRoots.add(loadDurationMetricValueElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("MetricValue")) {
                    context.loadedRoots.add(loadMetricValueElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("DurationHistoryMetric")) {
                    context.loadedRoots.add(loadDurationHistoryMetricElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("CounterHistoryMetric")) {
                    context.loadedRoots.add(loadCounterHistoryMetricElement("/" + loadedRootsSize, context))
                    continue
                }
                if (tag_name.contains("Metric")) {
                    context.loadedRoots.add(loadMetricElement("/" + loadedRootsSize, context))
                    continue
                }
            } else if (nextTag == XMLStreamConstants.END_ELEMENT || nextTag == XMLStreamConstants.END_DOCUMENT) {
                parsing = false
            }
        }
        // Deferred references run only here, after the loop has created every element and
        // registered it in context.map, so each queued command sees every id in the document.
        for (res in context.resolvers) {
            res.run()
        }
        // Entries are typed Any and can be of any of the loaded classes, in the order their
        // top-level tags appeared.
        return context.loadedRoots
    }

    /**
     * Builds a DurationMetricValue from the attributes of the current start tag only. It is called
     * both for a top-level DurationMetricValue tag and from loadMetricValueElement when xsi:type
     * names this subtype, in both cases with the cursor still on the start tag.
     */
    private fun loadDurationMetricValueElement(elementId: String, context: LoadingContext): DurationMetricValue {
        val modelElem = mainFactory.contextFactory.createDurationMetricValue()
        // Registered first, so that resolvers queued anywhere in the document can find it under
        // elementId.
        context.map[elementId] = modelElem
        val xmiReader = context.xmiReader!!
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val prefix = xmiReader.getAttributePrefix(i)
            // Only attributes without a prefix are model features; prefixed ones such as xsi:type
            // are skipped silently, while unknown unprefixed names are reported on standard error
            // and otherwise ignored.
            if (prefix.isNullOrEmpty()) {
                val attrName = xmiReader.getAttributeLocalName(i)
                val valueAtt = xmiReader.getAttributeValue(i)
                if (valueAtt != null) {
                    if (attrName == "timestamp") {
                        modelElem.setTimestamp(unescapeXml(valueAtt))
                    } else if (attrName == "value") {
                        modelElem.setValue(unescapeXml(valueAtt))
                    } else if (attrName == "duration") {
                        modelElem.setDuration(valueAtt.toDouble())
                    } else if (attrName == "durationUnit") {
                        modelElem.setDurationUnit(unescapeXml(valueAtt))
                    } else {
                        (System.err.println("DurationMetricValue>>AttributeName not in cases:" + attrName))
                    }
                }
            }
            i++
        }
        // Moves the cursor to the next tag, which for an empty element is its own END_ELEMENT. The
        // caller's next step then moves past it, so deserialize does not stop on it, and a parent
        // loop sees only a "values" end tag that does not match the parent's own name.
        xmiReader.nextTag()
        return modelElem
    }

    /**
     * Works out which concrete value class a values element or a top-level MetricValue tag stands
     * for, then builds it. The cursor does not move during the xsi:type search, so the chosen
     * loader still sees every attribute.
     */
    private fun loadMetricValueElement(elementId: String, context: LoadingContext): MetricValue {
        var xsiType: String? = null
        val xmiReader = context.xmiReader!!
        // xsi:type is looked for whatever the number of attributes. Without one, xsiType stays
        // null and the plain MetricValue path is taken.
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val valueAtt = xmiReader.getAttributeValue(i)
            val localName = xmiReader.getAttributeLocalName(i)
            val xsi = xmiReader.getAttributePrefix(i)
            if (localName == "type" && xsi == "xsi") {
                xsiType = valueAtt
                break
            }
            i++
        }
        // A type matches on the full qualified name or on any value ending in the suffix, so both
        // "org.dorbevio.context:DurationMetricValue" and "x.context:DurationMetricValue" select
        // the duration loader.
        val isDurationMetricValue = (xsiType != null && (xsiType == "org.dorbevio.context:DurationMetricValue" || xsiType.endsWith("context:DurationMetricValue")))
        var modelElem: MetricValue
        if (isDurationMetricValue) {
            // The subtype loader registers the object under the same elementId and moves the
            // cursor itself, so nothing more is done on this path.
            modelElem = loadDurationMetricValueElement(elementId, context)
        } else {
            // With no xsi:type at all, the element is taken as a plain MetricValue; any other type
            // value ends in an UnsupportedOperationException.
            val isMetricValue = (xsiType == null || xsiType == "org.dorbevio.context:MetricValue" || xsiType.endsWith("context:MetricValue"))
            if (isMetricValue) {
                modelElem = mainFactory.contextFactory.createMetricValue()
                context.map[elementId] = modelElem
                var i = 0
                while (i < xmiReader.getAttributeCount()) {
                    val prefix = xmiReader.getAttributePrefix(i)
                    if (prefix.isNullOrEmpty()) {
                        val attrName = xmiReader.getAttributeLocalName(i)
                        val valueAtt = xmiReader.getAttributeValue(i)
                        if (valueAtt != null) {
                            if (attrName == "timestamp") {
                                modelElem.setTimestamp(unescapeXml(valueAtt))
                            } else if (attrName == "value") {
                                modelElem.setValue(unescapeXml(valueAtt))
                            } else {
                                (System.err.println("MetricValue>>AttributeName not in cases:" + attrName))
                            }
                        }
                    }
                    i++
                }
                // Same cursor rule as in loadDurationMetricValueElement: the cursor is left on the
                // next tag for the caller to step past.
                xmiReader.nextTag()
            } else {
                throw UnsupportedOperationException("Processor for MetricValue has no mapping for type:" + xsiType + " elementId:" + elementId)
            }
        }
        return modelElem
    }

    /**
     * Builds a CounterHistoryMetric. It reads the unprefixed attributes first, including
     * references to MetricValue objects, then the "values" children, until it reaches the end tag
     * with this element's own local name.
     */
    private fun loadCounterHistoryMetricElement(elementId: String, context: LoadingContext): CounterHistoryMetric {
        val xmiReader = context.xmiReader!!
        // Captured while the cursor is still on the start tag; the child loop compares each
        // END_ELEMENT against it to tell when this element is finished, and stops with the cursor
        // on that end tag.
        val elementTagName = xmiReader.getLocalName()
        val modelElem = mainFactory.contextFactory.createCounterHistoryMetric()
        context.map[elementId] = modelElem
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val prefix = xmiReader.getAttributePrefix(i)
            if (prefix.isNullOrEmpty()) {
                val attrName = xmiReader.getAttributeLocalName(i)
                val valueAtt = xmiReader.getAttributeValue(i)
                if (valueAtt != null) {
                    if (attrName == "name") {
                        modelElem.setName(unescapeXml(valueAtt))
                    } else if (attrName == "query") {
                        modelElem.setQuery(unescapeXml(valueAtt))
                    } else if (attrName == "syncConstraints") {
                        modelElem.setSyncConstraints(unescapeXml(valueAtt))
                    } else if (attrName == "sum") {
                        modelElem.setSum(valueAtt.toDouble())
                    } else if (attrName == "number") {
                        // toInt accepts only a whole number in Int range: "3" gives 3, while "3.0"
                        // throws NumberFormatException.
                        modelElem.setNumber(valueAtt.toInt())
                    } else if (attrName == "min") {
                        // A reference attribute holds space-separated XMI paths, and each token is
                        // handled on its own. If its id is already in context.map, the setter is
                        // called at once; otherwise a resolver is queued with the target, setter
                        // kind, feature name and id. Values children are read after the
                        // attributes, so references to this element's own values are never found
                        // here and always go to the queue.
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                // Turns a document-relative path into the id scheme used here:
                                // "#//@values.0" loses its '#', then "//@values.0" becomes
                                // "/0/@values.0", an id under the first root.
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setMin(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "min", adjustedRef))
                            }
                        }
                    } else if (attrName == "max") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setMax(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "max", adjustedRef))
                            }
                        }
                    } else if (attrName == "first") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setFirst(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "first", adjustedRef))
                            }
                        }
                    } else if (attrName == "last") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setLast(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "last", adjustedRef))
                            }
                        }
                    } else {
                        (System.err.println("CounterHistoryMetric>>AttributeName not in cases:" + attrName))
                    }
                }
            }
            i++
        }
        // Uses nextTag, which skips whitespace and comments; any start tag named other than
        // "values" creates nothing.
        var done = false
        while (!done) {
            val nextTag = xmiReader.nextTag()
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
                val tagName = xmiReader.getLocalName()
                // Child names are matched exactly, unlike the substring test on top-level tags in
                // deserialize.
                if (tagName == "values") {
                    var currentElementCount: Int = 0
                    // Children are counted per parent and feature in context.elementsCount, keyed
                    // for example by "/0/@values". With two values already loaded, the third child
                    // gets id "/0/@values.2" and the count becomes 3.
                    val storedCount = context.elementsCount[elementId + "/@" + "values"]
                    if (storedCount != null) {
                        currentElementCount = storedCount
                    }
                    val valuesElementId = elementId + "/@" + "values" + "." + currentElementCount
                    val subElement = loadMetricValueElement(valuesElementId, context)
                    modelElem.addValues(subElement)
                    context.elementsCount[elementId + "/@" + "values"] = currentElementCount + 1
                }
            } else if (nextTag == XMLStreamConstants.END_ELEMENT) {
                val endTagName = xmiReader.getLocalName()
                if (endTagName == elementTagName) {
                    done = true
                }
            }
        }
        return modelElem
    }

    /**
     * Follows the same flow as loadCounterHistoryMetricElement, with duration and durationUnit in
     * place of number. Min, max, first and last are resolved or queued the same way, and values
     * children are numbered the same way.
     */
    private fun loadDurationHistoryMetricElement(elementId: String, context: LoadingContext): DurationHistoryMetric {
        val xmiReader = context.xmiReader!!
        val elementTagName = xmiReader.getLocalName()
        val modelElem = mainFactory.contextFactory.createDurationHistoryMetric()
        context.map[elementId] = modelElem
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val prefix = xmiReader.getAttributePrefix(i)
            if (prefix.isNullOrEmpty()) {
                val attrName = xmiReader.getAttributeLocalName(i)
                val valueAtt = xmiReader.getAttributeValue(i)
                if (valueAtt != null) {
                    if (attrName == "name") {
                        modelElem.setName(unescapeXml(valueAtt))
                    } else if (attrName == "query") {
                        modelElem.setQuery(unescapeXml(valueAtt))
                    } else if (attrName == "syncConstraints") {
                        modelElem.setSyncConstraints(unescapeXml(valueAtt))
                    } else if (attrName == "sum") {
                        modelElem.setSum(valueAtt.toDouble())
                    } else if (attrName == "duration") {
                        modelElem.setDuration(valueAtt.toDouble())
                    } else if (attrName == "durationUnit") {
                        modelElem.setDurationUnit(unescapeXml(valueAtt))
                    } else if (attrName == "min") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setMin(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "min", adjustedRef))
                            }
                        }
                    } else if (attrName == "max") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setMax(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "max", adjustedRef))
                            }
                        }
                    } else if (attrName == "first") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setFirst(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "first", adjustedRef))
                            }
                        }
                    } else if (attrName == "last") {
                        for (xmiRef in valueAtt.split(" ")) {
                            var adjustedRef = xmiRef
                            if (adjustedRef.startsWith("#")) {
                                adjustedRef = adjustedRef.substring(1)
                            }
                            if (adjustedRef.startsWith("//")) {
                                adjustedRef = "/0" + adjustedRef.substring(1)
                            }
                            val ref = context.map[adjustedRef]
                            if (ref != null) {
                                modelElem.setLast(ref as MetricValue?)
                            } else {
                                context.resolvers.add(XMIResolveCommand(context, modelElem, "set", "last", adjustedRef))
                            }
                        }
                    } else {
                        (System.err.println("DurationHistoryMetric>>AttributeName not in cases:" + attrName))
                    }
                }
            }
            i++
        }
        var done = false
        while (!done) {
            val nextTag = xmiReader.nextTag()
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
                val tagName = xmiReader.getLocalName()
                if (tagName == "values") {
                    var currentElementCount: Int = 0
                    val storedCount = context.elementsCount[elementId + "/@" + "values"]
                    if (storedCount != null) {
                        currentElementCount = storedCount
                    }
                    val valuesElementId = elementId + "/@" + "values" + "." + currentElementCount
                    val subElement = loadMetricValueElement(valuesElementId, context)
                    modelElem.addValues(subElement)
                    context.elementsCount[elementId + "/@" + "values"] = currentElementCount + 1
                }
            } else if (nextTag == XMLStreamConstants.END_ELEMENT) {
                val endTagName = xmiReader.getLocalName()
                if (endTagName == elementTagName) {
                    done = true
                }
            }
        }
        return modelElem
    }

    /**
     * Chooses the concrete metric class from xsi:type alone, scanning attributes until it finds
     * that attribute. Nothing is created or registered when the type is missing or names neither
     * history metric; an UnsupportedOperationException then ends the load.
     */
    private fun loadMetricElement(currentElementId: String, context: LoadingContext): Metric {
        val xmiReader = context.xmiReader!!
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val localName = xmiReader.getAttributeLocalName(i)
            val xsi = xmiReader.getAttributePrefix(i)
            if (localName == "type" && xsi == "xsi") {
                var xsiType = xmiReader.getAttributeValue(i)
                val isCounterHistoryMetric = (xsiType == "org.dorbevio.context:CounterHistoryMetric" || xsiType!!.endsWith("context:CounterHistoryMetric"))
                if (isCounterHistoryMetric) {
                    return loadCounterHistoryMetricElement(currentElementId, context)
                }
                val isDurationHistoryMetric = (xsiType == "org.dorbevio.context:DurationHistoryMetric" || xsiType!!.endsWith("context:DurationHistoryMetric"))
                if (isDurationHistoryMetric) {
                    return loadDurationHistoryMetricElement(currentElementId, context)
                }
                throw UnsupportedOperationException("Processor for Metric has no mapping for type:" + localName + "/raw=" + xmiReader.getAttributeValue(i) + " elementId:" + currentElementId)
            }
            i++
        }
        // Reached when no attribute is xsi:type, because no plain Metric is ever built here.
        throw UnsupportedOperationException("Processor for Metric has no mapping for type: id" + currentElementId)
    }

    /**
     * Builds a MetricType from its name and unit attributes, then loads each "metrics" child
     * through loadMetricElement. Each child must therefore carry an xsi:type that names one of the
     * two history metric classes.
     */
    private fun loadMetricTypeElement(elementId: String, context: LoadingContext): MetricType {
        val xmiReader = context.xmiReader!!
        val elementTagName = xmiReader.getLocalName()
        val modelElem = mainFactory.contextFactory.createMetricType()
        context.map[elementId] = modelElem
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val prefix = xmiReader.getAttributePrefix(i)
            if (prefix.isNullOrEmpty()) {
                val attrName = xmiReader.getAttributeLocalName(i)
                val valueAtt = xmiReader.getAttributeValue(i)
                if (valueAtt != null) {
                    if (attrName == "name") {
                        modelElem.setName(unescapeXml(valueAtt))
                    } else if (attrName == "unit") {
                        modelElem.setUnit(unescapeXml(valueAtt))
                    } else {
                        (System.err.println("MetricType>>AttributeName not in cases:" + attrName))
                    }
                }
            }
            i++
        }
        var done = false
        while (!done) {
            val nextTag = xmiReader.nextTag()
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
                val tagName = xmiReader.getLocalName()
                if (tagName == "metrics") {
                    var currentElementCount: Int = 0
                    val storedCount = context.elementsCount[elementId + "/@" + "metrics"]
                    if (storedCount != null) {
                        currentElementCount = storedCount
                    }
                    // Child ids extend this type's id. For example,
                    // "/0/@context.0/@types.1/@metrics.0" is the first metric of the second type
                    // in the first model under root "/0".
                    val metricsElementId = elementId + "/@" + "metrics" + "." + currentElementCount
                    val subElement = loadMetricElement(metricsElementId, context)
                    modelElem.addMetrics(subElement)
                    context.elementsCount[elementId + "/@" + "metrics"] = currentElementCount + 1
                }
            } else if (nextTag == XMLStreamConstants.END_ELEMENT) {
                val endTagName = xmiReader.getLocalName()
                if (endTagName == elementTagName) {
                    done = true
                }
            }
        }
        return modelElem
    }

    private fun loadContextModelElement(elementId: String, context: LoadingContext): ContextModel {
        val xmiReader = context.xmiReader!!
        val elementTagName = xmiReader.getLocalName()
        val modelElem = mainFactory.contextFactory.createContextModel()
        context.map[elementId] = modelElem
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val prefix = xmiReader.getAttributePrefix(i)
            if (prefix.isNullOrEmpty()) {
                val attrName = xmiReader.getAttributeLocalName(i)
                val valueAtt = xmiReader.getAttributeValue(i)
                if (valueAtt != null) {
                    if (attrName == "name") {
                        modelElem.setName(unescapeXml(valueAtt))
                    } else {
                        (System.err.println("ContextModel>>AttributeName not in cases:" + attrName))
                    }
                }
            }
            i++
        }
        var done = false
        while (!done) {
            val nextTag = xmiReader.nextTag()
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
                val tagName = xmiReader.getLocalName()
                if (tagName == "types") {
                    var currentElementCount: Int = 0
                    val storedCount = context.elementsCount[elementId + "/@" + "types"]
                    if (storedCount != null) {
                        currentElementCount = storedCount
                    }
                    val typesElementId = elementId + "/@" + "types" + "." + currentElementCount
                    val subElement = loadMetricTypeElement(typesElementId, context)
                    modelElem.addTypes(subElement)
                    context.elementsCount[elementId + "/@" + "types"] = currentElementCount + 1
                }
            } else if (nextTag == XMLStreamConstants.END_ELEMENT) {
                val endTagName = xmiReader.getLocalName()
                if (endTagName == elementTagName) {
                    done = true
                }
            }
        }
        return modelElem
    }

    /**
     * Builds a ContextRoot without reading any of its attributes; each "context" child is loaded
     * as a ContextModel and added in document order.
     */
    private fun loadContextRootElement(elementId: String, context: LoadingContext): ContextRoot {
        val xmiReader = context.xmiReader!!
        val elementTagName = xmiReader.getLocalName()
        val modelElem = mainFactory.contextFactory.createContextRoot()
        context.map[elementId] = modelElem
        var done = false
        while (!done) {
            val nextTag = xmiReader.nextTag()
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
                val tagName = xmiReader.getLocalName()
                if (tagName == "context") {
                    var currentElementCount: Int = 0
                    val storedCount = context.elementsCount[elementId + "/@" + "context"]
                    if (storedCount != null) {
                        currentElementCount = storedCount
                    }
                    val contextElementId = elementId + "/@" + "context" + "." + currentElementCount
                    val subElement = loadContextModelElement(contextElementId, context)
                    modelElem.addContext(subElement)
                    context.elementsCount[elementId + "/@" + "context"] = currentElementCount + 1
                }
            } else if (nextTag == XMLStreamConstants.END_ELEMENT) {
                val endTagName = xmiReader.getLocalName()
                if (endTagName == elementTagName) {
                    done = true
                }
            }
        }
        return modelElem
    }

    /**
     * Handles a tag named after NamedElement by dispatching on xsi:type to one of four loaders,
     * each of which registers the object under currentElementId. Any other type, or a missing
     * xsi:type, raises UnsupportedOperationException.
     */
    private fun loadNamedElementElement(currentElementId: String, context: LoadingContext): NamedElement {
        val xmiReader = context.xmiReader!!
        var i = 0
        while (i < xmiReader.getAttributeCount()) {
            val localName = xmiReader.getAttributeLocalName(i)
            val xsi = xmiReader.getAttributePrefix(i)
            if (localName == "type" && xsi == "xsi") {
                var xsiType = xmiReader.getAttributeValue(i)
                val isCounterHistoryMetric = (xsiType == "org.dorbevio.context:CounterHistoryMetric" || xsiType!!.endsWith("context:CounterHistoryMetric"))
                if (isCounterHistoryMetric) {
                    return loadCounterHistoryMetricElement(currentElementId, context)
                }
                val isDurationHistoryMetric = (xsiType == "org.dorbevio.context:DurationHistoryMetric" || xsiType!!.endsWith("context:DurationHistoryMetric"))
                if (isDurationHistoryMetric) {
                    return loadDurationHistoryMetricElement(currentElementId, context)
                }
                val isMetricType = (xsiType == "org.dorbevio.context:MetricType" || xsiType!!.endsWith("context:MetricType"))
                if (isMetricType) {
                    return loadMetricTypeElement(currentElementId, context)
                }
                val isContextModel = (xsiType == "org.dorbevio.context:ContextModel" || xsiType!!.endsWith("context:ContextModel"))
                if (isContextModel) {
                    return loadContextModelElement(currentElementId, context)
                }
                throw UnsupportedOperationException("Processor for NamedElement has no mapping for type:" + localName + "/raw=" + xmiReader.getAttributeValue(i) + " elementId:" + currentElementId)
            }
            i++
        }
        throw UnsupportedOperationException("Processor for NamedElement has no mapping for type: id" + currentElementId)
    }
}
