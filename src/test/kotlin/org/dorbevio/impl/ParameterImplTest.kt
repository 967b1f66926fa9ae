/*
 * Checks ParameterImpl: its name, order and type attributes, lookup of the type by name through
 * paths and queries, containment and delete, read-only locking, equality, cloning and name-based
 * mutation. The type is a plain reference rather than a contained element, so it is shared by
 * clones and left out of containment walks and of deep comparison. A last check sets a primitive
 * type on an adaptation primitive from the garnodex package.
 */
package org.dorbevio.impl

import java.util.IdentityHashMap
import org.dorbevio.Parameter
import org.dorbevio.TypedElement
import org.dorbevio.container.RemoveFromContainerCommand
import org.dorbevio.factory.MainFactory
import org.garnodex.impl.AdaptationPrimitiveImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ParameterImplTest {

    /**
     * Every parameter built here has order 2 and its own TypedElement named after typeName.
     */
    private fun parameter(name: String, typeName: String): ParameterImpl {
        val type = TypedElementImpl()
        type.setName(typeName)
        val parameter = ParameterImpl()
        parameter.setName(name)
        parameter.setOrder(2)
        parameter.setType(type)
        return parameter
    }

    @Test
    fun parameterHoldsNameOrderAndTypeAndSelectsItsType() {
        val parameter = parameter("port", "int")
        val type = parameter.getType()!!
        assertEquals(listOf("port", 2, "int"), listOf(parameter.getName(), parameter.getOrder(), type.getName()))
        assertSame(type, parameter.findByPath("type[int]"))
        assertSame(type, parameter.findByPath("type[int]", TypedElement::class.java))
        assertNull(parameter.findByPath("type[int]", Parameter::class.java))
        assertNull(parameter.findByPath("type[long]"))
        // selectByQuery accepts * as the key to match any name and returns an empty list when
        // nothing matches.
        assertEquals(listOf(type), parameter.selectByQuery("type[*]"))
        assertEquals(listOf(type), parameter.selectByQuery("type[int]"))
        assertTrue(parameter.selectByQuery("type[long]").isEmpty())
        assertSame(parameter, parameter.findByPath(parameter.path()!!))
    }

    @Test
    fun parameterSitsInAContainerUntilDeleted() {
        val holder = parameter("holder", "int")
        val parameter = parameter("port", "int")
        // The detach command removes type from holder, so the later delete clears holder's type
        // rather than any parameters list.
        parameter.setEContainer(holder, RemoveFromContainerCommand(holder, "remove", "type", parameter), "parameters")
        assertSame(holder, parameter.eContainer())
        assertEquals("parameters", parameter.getRefInParent())
        // The path joins the reference name given here with the parameter's name as key.
        assertEquals("parameters[port]", parameter.path())
        parameter.delete()
        assertNull(holder.getType())
    }

    @Test
    fun readOnlyParameterThrowsBeforeChanging() {
        val parameter = parameter("port", "int")
        parameter.setRecursiveReadOnly()
        assertTrue(parameter.isReadOnly() && parameter.isRecursiveReadOnly())
        for (mutator in listOf({ parameter.setName("x") }, { parameter.setOrder(5) }, { parameter.setType(null) }, { parameter.reflexiveMutator("set", "name", "x") })) {
            assertThrows(Exception::class.java) { mutator() }
        }
        assertTrue(parameter.modelEquals(parameter("port", "int")))
        assertEquals("int", parameter.getType()!!.getName())
    }

    @Test
    fun parameterComparesClonesAndMutatesByName() {
        val parameter = parameter("port", "int")
        val other = parameter("port", "long")
        // Parameters whose types are named int and long still compare deeply equal, so the type
        // takes no part in the comparison.
        assertTrue(parameter.deepModelEquals(other))
        other.reflexiveMutator("set", "order", 3)
        assertFalse(parameter.modelEquals(other))
        other.reflexiveMutator("remove", "type", null)
        assertNull(other.getType())
        assertThrows(Exception::class.java) { other.reflexiveMutator("set", "colour", "red") }

        val map = IdentityHashMap<Any?, Any?>()
        parameter.getClonelazy(map, MainFactory(), false)
        val copy = parameter.resolve(map, true, false) as Parameter
        assertNotSame(parameter, copy)
        assertTrue(parameter.deepModelEquals(copy))
        // The clone points at the same type instance as the original, and it is read-only because
        // resolve was asked for that.
        assertSame(parameter.getType(), copy.getType())
        assertTrue(copy.isReadOnly())
        // The type is not contained, so both containment walks come back empty.
        assertTrue(parameter.containedElements().none() && parameter.containedAllElements().none())
    }

    @Test
    fun typesAreFoundUnderTheirCurrentName() {
        val parameter = parameter("port", "int")
        val type = parameter.getType()!!
        type.setName("long")
        // Lookup follows the type's current name, long, and no longer finds int.
        assertSame(type, parameter.findByPath("type[long]"))
        assertNull(parameter.findByPath("type[int]"))
        val primitiveType = AdaptationPrimitiveTypeImpl()
        primitiveType.setName("AddInstance")
        val primitive = AdaptationPrimitiveImpl()
        primitive.setPrimitiveType(primitiveType)
        assertEquals("AddInstance", primitive.getPrimitiveType()!!.getName())
    }
}
