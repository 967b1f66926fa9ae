/*
 * Supplies every behaviour of a parameter as interface defaults over fields that an implementing
 * class provides: attributes, container tracking, read-only flags, path lookup, reflective
 * mutation and copying. Mutators go through internalCheckReadOnly, while setEContainer is skipped
 * by the read-only flag. Copying is two passes over one identity map. getClonelazy stores a copy
 * holding name and order, then resolve gives it the same type the original points at.
 */
package org.dorbevio.impl

import java.util.IdentityHashMap
import org.dorbevio.Parameter
import org.dorbevio.TypedElement
import org.dorbevio.container.KMFContainer
import org.dorbevio.container.RemoveFromContainerCommand
import org.dorbevio.factory.MainFactory

/**
 * The default bodies of a parameter over the state that ParameterImpl holds. A parameter contains
 * nothing; its key is its name, and type is a reference to an element it does not contain.
 */
interface ParameterInternal : Parameter {
    /**
     * _name is also the key that path() puts in brackets.
     */
    var _name: String
    var _order: Int
    var _type: TypedElement?
    var internal_eContainer: KMFContainer?
    var internal_containmentRefName: String?
    var internal_unsetCmd: RemoveFromContainerCommand?
    var internal_readOnlyElem: Boolean
    /**
     * Set only by setRecursiveReadOnly, together with internal_readOnlyElem; getClonelazy reads it
     * to skip copying.
     */
    var internal_recursive_readOnlyElem: Boolean

    /**
     * Every mutator calls this first, so a read-only parameter throws before anything changes.
     */
    fun internalCheckReadOnly() {
        // Reads only the non-recursive flag, which setRecursiveReadOnly also sets.
        if (isReadOnly()) {
            throw Exception("This model is ReadOnly. Elements are not modifiable.")
        }
    }

    override fun getName(): String {
        return _name
    }

    override fun setName(name: String) {
        internalCheckReadOnly()
        _name = name
    }

    override fun getOrder(): Int {
        return _order
    }

    override fun setOrder(order: Int) {
        internalCheckReadOnly()
        _order = order
    }

    override fun getType(): TypedElement? {
        return _type
    }

    override fun setType(type: TypedElement?) {
        internalCheckReadOnly()
        _type = type
    }

    override fun eContainer(): KMFContainer? {
        return internal_eContainer
    }

    /**
     * A read-only parameter keeps the container it has.
     */
    override fun setEContainer(container: KMFContainer?, unsetCmd: RemoveFromContainerCommand?, refNameInParent: String?) {
        // Returns before any field changes, so the container, command and reference name all stay.
        if (internal_readOnlyElem) {
            return
        }
        internal_eContainer = container
        internal_unsetCmd = unsetCmd
        internal_containmentRefName = refNameInParent
    }

    override fun getRefInParent(): String? {
        return internal_containmentRefName
    }

    /**
     * Empty for a parameter that no container holds; otherwise the container's path, then the
     * reference name with the name in brackets.
     */
    override fun path(): String? {
        val container = internal_eContainer ?: return ""
        val parentPath = container.path() ?: return null
        // E.g. a container with path "" and ref name "parameters" gives "parameters[p1]" for the
        // name p1, and one with path "op" gives "op/parameters[p1]".
        val step = internal_containmentRefName + "[" + internalGetKey() + "]"
        return if (parentPath.isEmpty()) step else parentPath + "/" + step
    }

    /**
     * Runs the command that the container made when it took this parameter in, which takes it out.
     */
    override fun delete() {
        // With no command stored, nothing happens.
        internal_unsetCmd?.run()
    }

    override fun isReadOnly(): Boolean {
        return internal_readOnlyElem
    }

    override fun isRecursiveReadOnly(): Boolean {
        return internal_recursive_readOnlyElem
    }

    override fun setInternalReadOnly() {
        internal_readOnlyElem = true
    }

    override fun setRecursiveReadOnly() {
        internal_recursive_readOnlyElem = true
        // Both flags end up true, whereas setInternalReadOnly alone leaves the recursive one
        // false.
        setInternalReadOnly()
    }

    override fun internalGetKey(): String {
        return _name
    }

    /**
     * Compares name and order; the type is a reference and is not compared.
     */
    override fun modelEquals(obj: Any?): Boolean {
        return obj is Parameter && obj.getName() == _name && obj.getOrder() == _order
    }

    override fun deepModelEquals(obj: Any?): Boolean {
        // Same as modelEquals, because a parameter contains nothing to compare deeper.
        return modelEquals(obj)
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        return java.util.ArrayList<KMFContainer>()
    }

    override fun containedAllElements(): MutableIterable<KMFContainer> {
        return java.util.ArrayList<KMFContainer>()
    }

    /**
     * The empty path is the parameter itself; "type[key]" is its type when the key is the type's
     * name.
     */
    override fun findByPath(query: String): Any? {
        val type = _type
        if (query.isEmpty()) {
            return this
        }
        // E.g. with a type named int, "type[int]" returns the type, while "type[x]" or any other
        // query returns null. With no type, every non-empty query gives null.
        return if (type != null && query == "type[" + type.getName() + "]") type else null
    }

    /**
     * The found element is returned only when it is of the given class.
     */
    override fun <A> findByPath(query: String?, clazz: Class<A>?): A? {
        // A null query returns null, and a null clazz skips the class test.
        val found = findByPath(query ?: return null)
        @Suppress("UNCHECKED_CAST")
        return if (clazz == null || clazz.isInstance(found)) found as A? else null
    }

    /**
     * Every element that the path matches, where a key of "*" matches any type.
     */
    override fun selectByQuery(query: String?): MutableList<Any> {
        val selected = java.util.ArrayList<Any>()
        // "type[*]" takes the type without matching its name. A null query gives an empty list,
        // and any other query goes through findByPath.
        val found = if (query == "type[*]") _type else findByPath(query ?: return selected)
        if (found != null) {
            selected.add(found)
        }
        return selected
    }

    /**
     * "set" and "add" of type set the reference, "remove" clears it.
     */
    override fun reflexiveMutator(mutatorType: String?, refName: String?, value: Any?) {
        // ("set", "order") becomes "setOrder". Its value is read through its text, so 3 and "3"
        // both give 3, while "x" throws NumberFormatException. A null refName throws on !!.
        when (mutatorType + refName!!.replaceFirstChar { it.uppercaseChar() }) {
            "setName" -> setName(value as String)
            "setOrder" -> setOrder(value.toString().toInt())
            "setType", "addType" -> setType(value as? TypedElement)
            "removeType" -> setType(null)
            else -> throw Exception("Can reflexively ${mutatorType} for ${refName} on ${this}")
        }
    }

    /**
     * Puts a copy of this parameter, made by the factory, in map. With mutableOnly, a recursively
     * read-only parameter is not copied.
     */
    override fun getClonelazy(map: IdentityHashMap<Any?, Any?>?, factory: MainFactory?, mutableOnly: Boolean) {
        if (mutableOnly && isRecursiveReadOnly()) {
            return
        }
        // factory and map must be non-null, or !! throws. Only name and order are copied, since
        // type is a reference.
        val clonedSelf = factory!!.createParameter()
        clonedSelf.setName(_name)
        clonedSelf.setOrder(_order)
        // Registered under this object's identity so that resolve can find the copy.
        map!!.put(this, clonedSelf)
    }

    /**
     * Points the copy at the same type, since the type is not contained, and returns it, read-only
     * when readOnly is set. A parameter that was not copied returns itself.
     */
    override fun resolve(map: IdentityHashMap<Any?, Any?>?, readOnly: Boolean, mutableOnly: Boolean): Any {
        val clonedSelf = map!!.get(this) as Parameter? ?: return this
        // The copy shares the original's type; there is no lookup in the map.
        clonedSelf.setType(_type)
        // Marked after setType, so setType never meets a read-only copy.
        if (readOnly) {
            clonedSelf.setInternalReadOnly()
        }
        return clonedSelf
    }
}
