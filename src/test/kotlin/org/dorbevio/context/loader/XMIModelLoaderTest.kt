/*
 * Checks that XMI text written by the serializer and read by the loader gives back deeply equal
 * models. Input comes from a string, a file or a stream, and references written as index paths are
 * resolved once the whole tree exists. The loader builds elements through whichever factory the
 * caller sets. Escaping is checked in both directions, and a reference that cannot be written or
 * resolved makes the call throw.
 */
package org.dorbevio.context.loader

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.StringReader
import java.time.Duration
import javax.xml.XMLConstants
import javax.xml.stream.XMLInputFactory
import org.dorbevio.context.ContextFactory
import org.dorbevio.context.ContextRoot
import org.dorbevio.context.CounterHistoryMetric
import org.dorbevio.context.DurationMetricValue
import org.dorbevio.context.MetricType
import org.dorbevio.context.factory.MainFactory
import org.dorbevio.context.impl.DefaultContextFactory
import org.dorbevio.context.impl.MetricTypeImpl
import org.dorbevio.context.serializer.XMIModelSerializer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.function.ThrowingSupplier
import org.junit.jupiter.api.io.TempDir

class XMIModelLoaderTest {

    private val factory = MainFactory().contextFactory

    /** Serializes a root and loads the text back. */
    private fun roundTrip(root: Any): Any {
        val out = ByteArrayOutputStream()
        XMIModelSerializer().serialize(root, out)
        // The text holds exactly one root, so single() both unwraps it and checks that count.
        return XMIModelLoader().loadModelFromString(out.toString())!!.single()
    }

    /**
     * The min attribute takes minRef, an index path counted from 0, so values.1 names the value
     * with timestamp 2; the first values element carries no xsi:type and still loads.
     */
    private fun document(minRef: String) = """<?xml version="1.0" encoding="UTF-8"?>
<org.dorbevio.context:ContextRoot xmlns:org.dorbevio.context="http://dorbevio.context/1.0" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
<context xsi:type="org.dorbevio.context:ContextModel" name="server">
<types xsi:type="org.dorbevio.context:MetricType" name="cpu" unit="%">
<metrics xsi:type="org.dorbevio.context:CounterHistoryMetric" name="load" number="3" min="$minRef">
<values timestamp="1" value="9"/>
<values xsi:type="org.dorbevio.context:MetricValue" timestamp="2" value="4"/>
</metrics>
</types>
</context>
</org.dorbevio.context:ContextRoot>
"""

    @Test
    fun loadsFromStringPathAndStreamAndResolvesForwardReferences(@TempDir dir: File) {
        // min comes before the values it names, so it can only be resolved after the whole tree
        // has been read.
        val text = document("//@context.0/@types.0/@metrics.0/@values.1")
        val root = XMIModelLoader().loadModelFromString(text)!!.single() as ContextRoot
        val type = root.context.single().types.single()
        assertTrue(type is MetricTypeImpl)
        val load = type.findMetricsByID("load") as CounterHistoryMetric
        assertEquals(3, load.number)
        assertSame(load.findValuesByID("2"), load.min)
        val file = File(dir, "model.xmi")
        file.writeText(text)
        // Loading the same text from a file and from a stream gives a deeply equal root.
        assertTrue(root.deepModelEquals(XMIModelLoader().loadModelFromPath(file)!!.single()))
        assertTrue(root.deepModelEquals(XMIModelLoader().loadModelFromStream(ByteArrayInputStream(text.toByteArray()))!!.single()))
    }

    @Test
    fun aReferenceToNoElementThrows() {
        // Index 7 lies past the two values, so loading throws instead of leaving min unset.
        assertThrows(Exception::class.java) { XMIModelLoader().loadModelFromString(document("//@context.0/@types.0/@metrics.0/@values.7")) }
    }

    @Test
    fun makesElementsWithTheCallersFactory() {
        val made = ArrayList<MetricType>()
        // Delegates every method to the default factory except createMetricType, which records
        // each type it makes.
        val own = object : ContextFactory by DefaultContextFactory() {
            override fun createMetricType() = MetricTypeImpl().also { made.add(it) }
        }
        val loader = XMIModelLoader()
        loader.setContextFactory(own)
        val root = loader.loadModelFromString(document("//@context.0/@types.0/@metrics.0/@values.0"))!!.single() as ContextRoot
        assertSame(made.single(), root.context.single().types.single())
    }

    @Test
    fun everyRootTypeReadsBackEqual() {
        val root = factory.createContextRoot()
        val model = factory.createContextModel()
        model.setName("server")
        val type = factory.createMetricType()
        type.setName("cpu")
        type.setUnit("%")
        val counter = factory.createCounterHistoryMetric()
        counter.setName("load")
        // The query holds <, & and quotes, so the round trip covers attribute escaping.
        counter.setQuery("q < 1 & \"x\"")
        counter.setNumber(4)
        counter.setSum(2.5)
        val duration = factory.createDurationHistoryMetric()
        duration.setName("latency")
        duration.setDuration(3.0)
        duration.setDurationUnit("s")
        val value = factory.createMetricValue()
        value.setTimestamp("10")
        value.setValue("1.5")
        val durationValue = factory.createDurationMetricValue()
        durationValue.setTimestamp("20")
        durationValue.setDuration(5.0)
        durationValue.setDurationUnit("ms")
        counter.addValues(value)
        counter.addValues(durationValue)
        counter.setMin(value)
        counter.setLast(durationValue)
        type.addMetrics(counter)
        type.addMetrics(duration)
        model.addTypes(type)
        root.addContext(model)
        // Each element is written as its own root, down to single values.
        for (element in listOf(root, model, type, counter, duration, value, durationValue)) {
            val loaded = roundTrip(element)
            assertTrue(element.deepModelEquals(loaded), "round trip of $element")
        }
        val loadedCounter = roundTrip(counter) as CounterHistoryMetric
        // The min reference survives even when the counter itself is the root.
        assertSame(loadedCounter.findValuesByID("10"), loadedCounter.min)
        // A nested element's xsi:type lies in the schema-instance namespace that the root declares.
        val written = ByteArrayOutputStream().also { XMIModelSerializer().serialize(root, it) }.toString()
        // Two nextTag calls step from the root's start tag to the first context element.
        val reader = XMLInputFactory.newInstance().createXMLStreamReader(StringReader(written))
        reader.nextTag()
        reader.nextTag()
        assertEquals("org.dorbevio.context:ContextModel", reader.getAttributeValue(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type"))
    }

    @Test
    fun aDurationValueWithNoTimestampNorValueKeepsItsType() {
        val metric = factory.createCounterHistoryMetric()
        val durationValue = factory.createDurationMetricValue()
        durationValue.setDuration(5.0)
        metric.addValues(durationValue)
        val loaded = roundTrip(metric) as CounterHistoryMetric
        // A duration value with only its duration set still comes back as a DurationMetricValue
        // holding 5.0.
        assertEquals(5.0, (loaded.values.single() as DurationMetricValue).duration)
    }

    @Test
    fun anAmpersandThatBeginsNoEntityIsKept() {
        for (name in listOf("R&D", "R&", "a&am;b")) {
            val type = factory.createMetricType()
            type.setName(name)
            // None of these names starts a real entity, so each must come back as written; the
            // timeout makes a loader that never returns fail the test instead of stalling the run.
            val loaded = assertTimeoutPreemptively(Duration.ofSeconds(5), ThrowingSupplier { roundTrip(type) }) as MetricType
            assertEquals(name, loaded.name)
        }
    }

    @Test
    fun aReferenceOutsideTheWrittenTreeThrows() {
        val metric = factory.createCounterHistoryMetric()
        val other = factory.createCounterHistoryMetric()
        val value = factory.createMetricValue()
        other.addValues(value)
        metric.setMax(value)
        // max points at a value contained in another metric that is not being written, so there is
        // no path for it and serialize throws.
        assertThrows(Exception::class.java) { XMIModelSerializer().serialize(metric, ByteArrayOutputStream()) }
    }
}
