/*
 * Checks AdaptationModelImpl and AdaptationPrimitiveImpl: the ordered adaptations collection, the
 * single orderedPrimitiveSet containment, and the detach command each contained element keeps. It
 * also covers the read-only view handed to callers, read-only locking that leaves state untouched,
 * and name-based mutation through reflexiveMutator. ParallelStepImpl serves as the ordered step,
 * relying on its stored container fields.
 */
package org.garnodex.impl

import org.dorbevio.impl.AdaptationPrimitiveTypeImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AdaptationModelImplTest {

    private fun primitive(node: String): AdaptationPrimitiveImpl {
        return AdaptationPrimitiveImpl().also { it.setTargetNodeName(node) }
    }

    @Test
    fun modelHoldsItsAdaptationsAndOrderedStep() {
        val model = AdaptationModelImpl()
        val a = primitive("a")
        val b = primitive("b")
        val c = primitive("c")
        model.addAdaptations(a)
        model.addAllAdaptations(listOf(b, c))
        // Adaptations keep insertion order across single and bulk adds.
        assertEquals(listOf(a, b, c), model.getAdaptations())
        assertSame(model, b.eContainer())
        // A primitive has no key, so its path is only the bare reference name.
        assertEquals("adaptations", b.path())
        // The command stored when b was added removes it from the model and clears its container.
        b.internal_unsetCmd!!.run()
        assertEquals(listOf(a, c), model.getAdaptations())
        assertNull(b.eContainer())
        model.reflexiveMutator("remove", "adaptations", a)
        model.removeAdaptations(c)
        assertTrue(model.getAdaptations().isEmpty())
        model.reflexiveMutator("addAll", "adaptations", listOf(a, c))
        model.removeAllAdaptations()
        assertTrue(model.getAdaptations().isEmpty() && a.eContainer() == null)

        val step = ParallelStepImpl()
        model.setOrderedPrimitiveSet(step)
        assertSame(model, step.eContainer())
        // Running the step's detach command clears the model's single reference to it.
        step.internal_unsetCmd!!.run()
        assertNull(model.getOrderedPrimitiveSet())
        assertNull(step.eContainer())
        model.reflexiveMutator("set", "orderedPrimitiveSet", step)
        assertSame(step, model.getOrderedPrimitiveSet())
        assertThrows(Exception::class.java) { model.reflexiveMutator("set", "colour", "red") }
    }

    @Test
    fun adaptationsListCannotBeChangedByTheCaller() {
        val model = AdaptationModelImpl()
        model.addAdaptations(primitive("a"))
        // The view throws, and the size check shows the model's own list was not touched.
        assertThrows(UnsupportedOperationException::class.java) { model.getAdaptations().add(primitive("b")) }
        assertEquals(1, model.getAdaptations().size)
    }

    @Test
    fun readOnlyModelThrowsBeforeChanging() {
        val model = AdaptationModelImpl()
        val a = primitive("a")
        model.addAdaptations(a)
        // Locks only the model, so every mutator below must throw and leave the adaptations, a's
        // container and the empty step as they were.
        model.setInternalReadOnly()
        for (mutator in listOf({ model.addAdaptations(primitive("b")) }, { model.addAllAdaptations(listOf(primitive("b"))) },
                { model.removeAdaptations(a) }, { model.removeAllAdaptations() }, { model.setOrderedPrimitiveSet(ParallelStepImpl()) })) {
            assertThrows(Exception::class.java) { mutator() }
        }
        assertEquals(listOf(a), model.getAdaptations())
        assertSame(model, a.eContainer())
        assertNull(model.getOrderedPrimitiveSet())
    }

    @Test
    fun primitiveHoldsTypeNodeAndRef() {
        val primitive = primitive("node0")
        val type = AdaptationPrimitiveTypeImpl()
        type.setName("AddInstance")
        primitive.setPrimitiveType(type)
        primitive.reflexiveMutator("set", "ref", "comp")
        assertEquals(listOf(type, "node0", "comp"), listOf(primitive.getPrimitiveType(), primitive.getTargetNodeName(), primitive.getRef()))
        // An uncontained primitive has an empty path.
        assertEquals("", primitive.path())
        // remove on the single primitiveType reference clears it.
        primitive.reflexiveMutator("remove", "primitiveType", null)
        assertNull(primitive.getPrimitiveType())
        assertThrows(Exception::class.java) { primitive.reflexiveMutator("set", "colour", "red") }
        // After locking, even a setter passing null throws, and ref keeps comp.
        primitive.setInternalReadOnly()
        for (mutator in listOf({ primitive.setPrimitiveType(type) }, { primitive.setTargetNodeName("x") }, { primitive.setRef(null) })) {
            assertThrows(Exception::class.java) { mutator() }
        }
        assertEquals("comp", primitive.getRef())
    }
}
