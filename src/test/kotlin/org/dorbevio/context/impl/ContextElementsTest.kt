/*
 * Exercises the context model classes made by the main factory: metrics whose values are keyed by
 * timestamp, a root, context, type and metric tree, and the containment, path lookup, read-only
 * locking, equality, cloning and name-based mutation built on them. The helpers share one factory
 * and build fresh elements on each call. Each test builds its own tree, because delete, read-only
 * flags and cloning change the elements they touch.
 */
package org.dorbevio.context.impl

import java.util.IdentityHashMap
import org.dorbevio.context.ContextRoot
import org.dorbevio.context.Metric
import org.dorbevio.context.MetricType
import org.dorbevio.context.MetricValue
import org.dorbevio.context.container.KMFContainer
import org.dorbevio.context.factory.MainFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ContextElementsTest {

    private val mainFactory = MainFactory()
    private val factory = mainFactory.contextFactory

    /**
     * Builds an uncontained value; its timestamp is the key a metric finds it by, and the value
     * text defaults to v plus the timestamp, e.g. v1 for timestamp 1.
     */
    private fun value(timestamp: String, value: String = "v$timestamp"): MetricValue {
        return factory.createMetricValue().also {
            it.setTimestamp(timestamp)
            it.setValue(value)
        }
    }

    private fun metric(name: String, vararg timestamps: String): MetricImpl {
        // The cast exposes the MetricImpl methods the tests call; each timestamp becomes one
        // contained value, so metric("load", "1", "2") holds values[1] and values[2].
        val metric = factory.createMetric() as MetricImpl
        metric.setName(name)
        for (timestamp in timestamps) {
            metric.addValues(value(timestamp))
        }
        return metric
    }

    /** root / context[server] / types[cpu] / metrics[load] / values[1], values[2] */
    private fun tree(): ContextRoot {
        val root = factory.createContextRoot()
        val model = factory.createContextModel()
        model.setName("server")
        val type = factory.createMetricType()
        type.setName("cpu")
        val load = metric("load", "1", "2")
        // min is a plain reference to the already contained value 2, not a second containment; the
        // clone test checks that it is redirected to the copy's own value.
        load.setMin(load.findValuesByID("2"))
        type.addMetrics(load)
        model.addTypes(type)
        root.addContext(model)
        return root
    }

    private fun load(root: ContextRoot): MetricImpl {
        return root.findByPath("context[server]/types[cpu]/metrics[load]") as MetricImpl
    }

    @Test
    fun metricKeepsAttributesValuesAndReferences() {
        val metric = metric("load", "1")
        metric.setQuery("select")
        metric.setSyncConstraints("sync")
        metric.setSum(3.5)
        val two = value("2")
        val three = value("3")
        // addAllValues takes a java.util.List, hence the cast of the Kotlin list.
        metric.addAllValues(listOf(two, three) as java.util.List<*>)
        assertEquals(setOf("1", "2", "3"), metric.getValues().map { it.timestamp }.toSet())
        metric.removeValues(two)
        assertNull(metric.findValuesByID("2"))
        metric.setMin(three)
        metric.setMax(three)
        metric.setFirst(metric.findValuesByID("1"))
        metric.setLast(three)
        assertSame(three, metric.getMax())
        assertEquals(listOf("select", "sync", "3.5"), listOf(metric.getQuery(), metric.getSyncConstraints(), metric.getSum().toString()))
        // setValues replaces the whole collection, here with value 2, which was removed above and
        // is added again.
        metric.setValues(listOf(two) as java.util.List<*>)
        assertEquals(listOf(two), metric.getValues())
        metric.removeAllValues()
        assertTrue(metric.getValues().isEmpty())
        // removeAllValues detaches every value from the metric, not only the list.
        assertNull(two.eContainer())
        // getValues hands out a read-only view, so changes must go through the add and remove
        // methods that keep containment in step.
        assertThrows(UnsupportedOperationException::class.java) { metric.getValues().add(two) }
    }

    @Test
    fun metricTypeKeepsItsMetricsByName() {
        val type = factory.createMetricType() as MetricTypeImpl
        type.setName("cpu")
        type.setUnit("%")
        val load = metric("load")
        val idle = metric("idle")
        type.addAllMetrics(listOf(load, idle))
        assertSame(idle, type.findMetricsByID("idle"))
        type.removeMetrics(idle)
        assertEquals(listOf<Metric>(load), type.getMetrics())
        type.setMetrics(mutableListOf(idle))
        assertEquals(listOf<Metric>(idle), type.getMetrics())
        assertNull(load.eContainer())
        // Renaming a contained metric re-keys it, so lookup finds it under busy and no longer
        // under idle.
        idle.setName("busy")
        assertSame(idle, type.findMetricsByID("busy"))
        assertNull(type.findMetricsByID("idle"))
        type.removeAllMetrics()
        assertEquals(listOf("cpu", "%", 0), listOf(type.getName(), type.getUnit(), type.getMetrics().size))
    }

    @Test
    fun valuesAreKeptUnderTheirTimestamp() {
        val metric = metric("load")
        val value = factory.createDurationMetricValue()
        value.setTimestamp("7")
        value.setValue("1.5")
        value.setDuration(2.0)
        value.setDurationUnit("s")
        metric.addValues(value)
        // Values re-key the same way: after the timestamp moves from 7 to 8, only 8 finds it.
        value.setTimestamp("8")
        assertSame(value, metric.findValuesByID("8"))
        assertNull(metric.findValuesByID("7"))
        // The metric has no container, so the value's path is only its own reference and key,
        // values[8].
        assertEquals(listOf("values[8]", "1.5", "2.0", "s"), listOf(value.path(), value.value, value.duration.toString(), value.durationUnit))
    }

    @Test
    fun containmentFollowsAddRemoveAndDelete() {
        val root = tree()
        val load = load(root)
        val one = load.findValuesByID("1")!!
        assertSame(load, one.eContainer())
        assertEquals("values", one.refInParent)
        assertEquals("context[server]/types[cpu]/metrics[load]/values[1]", one.path())
        // delete removes the value from its parent's collection and clears both its container and
        // the reference name it sat under.
        one.delete()
        assertNull(load.findValuesByID("1"))
        assertNull(one.eContainer())
        assertNull(one.refInParent)
        load.delete()
        assertTrue(root.findByPath("context[server]/types[cpu]", MetricType::class.java)!!.metrics.isEmpty())
    }

    @Test
    fun readOnlyElementsThrowBeforeChanging() {
        val root = tree()
        val load = load(root)
        // Only the metric itself is locked, not its values, which is why isRecursiveReadOnly below
        // stays false.
        load.setInternalReadOnly()
        val mutators = listOf<() -> Unit>(
            { load.setName("x") }, { load.setQuery("x") }, { load.setSyncConstraints("x") }, { load.setSum(1.0) },
            { load.addValues(value("9")) }, { load.addAllValues(listOf(value("9")) as java.util.List<*>) },
            { load.removeValues(load.findValuesByID("1")) }, { load.removeAllValues() },
            { load.setValues(listOf<MetricValue>() as java.util.List<*>) }, { load.setMin(null) }, { load.setMax(null) },
            { load.setFirst(null) }, { load.setLast(null) }, { load.reflexiveMutator("set", "query", "x") })
        for (mutator in mutators) {
            assertThrows(Exception::class.java) { mutator() }
        }
        // Comparing with a freshly built tree shows that no mutator changed anything before
        // throwing.
        assertTrue(load.modelEquals(load(tree())))
        assertTrue(load.deepModelEquals(load(tree())))
        assertFalse(load.isRecursiveReadOnly())
        // The recursive form locks the root and every element beneath it, so a setter on the
        // nested type then throws.
        root.setRecursiveReadOnly()
        assertTrue(root.containedAllElements().all { it.isReadOnly() && it.isRecursiveReadOnly() })
        assertThrows(Exception::class.java) { root.findByPath("context[server]/types[cpu]", MetricType::class.java)!!.setUnit("x") }
    }

    @Test
    fun pathsLeadBackToTheirElements() {
        val root = tree()
        for (element in root.containedAllElements()) {
            assertSame(element, root.findByPath(element.path()))
        }
        // The root has no container, so its path is empty, and the empty path resolves back to the
        // root.
        assertEquals("", root.path())
        assertSame(root, root.findByPath(""))
        assertSame(load(root), root.findByPath("context[server]/types[cpu]/metrics[load]", Metric::class.java))
        // A class filter that the element at the path does not match yields null.
        assertNull(root.findByPath("context[server]/types[cpu]", Metric::class.java))
        assertNull(root.findByPath("context[server]/types[mem]"))
        // Direct children count only the one context; the full walk counts context, type, metric
        // and both values, 5 in all.
        assertEquals(1, root.containedElements().count())
        assertEquals(5, root.containedAllElements().count())
    }

    @Test
    fun equalityComparesKindAttributesAndContents() {
        val plain = metric("load", "1")
        val counter = factory.createCounterHistoryMetric()
        counter.setName("load")
        // modelEquals checks the kind of element, so a plain metric and a counter with the same
        // name differ in both directions.
        assertFalse(plain.modelEquals(counter))
        assertFalse(counter.modelEquals(plain))
        val other = metric("load", "1")
        assertTrue(plain.deepModelEquals(other))
        other.findValuesByID("1")!!.setValue("changed")
        // modelEquals compares only the metric's own attributes, so a changed contained value
        // still compares equal there while deepModelEquals, which also compares contents, does
        // not.
        assertTrue(plain.modelEquals(other))
        assertFalse(plain.deepModelEquals(other))
        other.addValues(value("2"))
        assertFalse(plain.deepModelEquals(metric("load", "1", "3")))
        assertFalse(plain.modelEquals(metric("idle", "1")))
    }

    @Test
    fun cloneIsASeparateEqualCopy() {
        val root = tree()
        val map = IdentityHashMap<Any, KMFContainer>()
        (root as ContextRootInternal).getClonelazy(map, mainFactory, false)
        val copy = root.resolve(map, true, false) as ContextRoot
        assertNotSame(root, copy)
        assertTrue(root.deepModelEquals(copy))
        val copiedLoad = load(copy)
        // The copy's min points at the copy's own value 2, not at the original's.
        assertSame(copiedLoad.findValuesByID("2"), copiedLoad.getMin())
        assertNotSame(load(root).getMin(), copiedLoad.getMin())
        assertTrue(copy.containedAllElements().all { it.isReadOnly() } && copy.isReadOnly())

        val type = root.findByPath("context[server]/types[cpu]") as MetricTypeImpl
        // With the type subtree locked and true as the last getClonelazy argument, the partial
        // copy reuses the original type instance instead of copying it.
        type.setRecursiveReadOnly()
        val mutableMap = IdentityHashMap<Any, KMFContainer>()
        root.getClonelazy(mutableMap, mainFactory, true)
        val partial = root.resolve(mutableMap, false, true) as ContextRoot
        assertSame(type, partial.findByPath("context[server]/types[cpu]"))
        assertNotSame(root.context.single(), partial.context.single())
        // Reuse does not move the type: it still belongs to the original context.
        assertSame(root.context.single(), type.eContainer())
        assertFalse(partial.isReadOnly())
    }

    @Test
    fun reflexiveMutatorChangesByName() {
        val type = factory.createMetricType()
        val load = metric("load", "1")
        // The verb picks the change: set for attributes and single references, add, addAll, remove
        // and removeAll for collections.
        type.reflexiveMutator("set", "name", "cpu")
        type.reflexiveMutator("add", "metrics", load)
        assertSame(load, type.findByPath("metrics[load]"))
        val two = value("2")
        load.reflexiveMutator("addAll", "values", listOf(two))
        // The sum is given as the text 4.5 and read back as the number 4.5.
        load.reflexiveMutator("set", "sum", "4.5")
        load.reflexiveMutator("set", "first", two)
        assertEquals(listOf(4.5, two), listOf(load.getSum(), load.getFirst()))
        // remove on a single reference such as first clears it, so the value argument can be null.
        load.reflexiveMutator("remove", "first", null)
        assertNull(load.getFirst())
        load.reflexiveMutator("remove", "values", two)
        load.reflexiveMutator("removeAll", "values", null)
        assertTrue(load.getValues().isEmpty())
        type.reflexiveMutator("removeAll", "metrics", null)
        assertEquals("cpu", type.name)
        assertTrue(type.metrics.isEmpty())
        // An unknown feature, an empty name and a collection verb on an attribute each throw.
        assertThrows(Exception::class.java) { load.reflexiveMutator("set", "colour", "red") }
        assertThrows(Exception::class.java) { type.reflexiveMutator("set", "", "red") }
        assertThrows(Exception::class.java) { two.reflexiveMutator("add", "timestamp", "3") }
    }
}
