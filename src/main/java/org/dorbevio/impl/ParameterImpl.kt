/*
 * Concrete parameter element: it holds the state fields that the ParameterInternal interface
 * declares, and each overridden method forwards its arguments unchanged to that interface's
 * default implementation. A Kotlin interface cannot hold fields, so its default methods can reach
 * the name, type, order, container link and read-only flags only through the properties overridden
 * here.
 */
package org.dorbevio.impl

import java.util.IdentityHashMap
import org.dorbevio.TypedElement
import org.dorbevio.container.KMFContainer
import org.dorbevio.container.RemoveFromContainerCommand
import org.dorbevio.factory.MainFactory

/**
 * Only a no-argument constructor exists, so a new instance starts with the field defaults below
 * until the setters are called.
 */
class ParameterImpl() : ParameterInternal {

    override fun findByPath(query: String): Any? {
        return super.findByPath(query)
    }

    override fun <A> findByPath(query: String?, clazz: Class<A>?): A? {
        return super.findByPath(query, clazz)
    }

    override fun getName(): String {
        return super.getName()
    }

    override fun setName(newName: String) {
        super.setName(newName)
    }

    override fun delete() {
        super.delete()
    }

    override fun eContainer(): KMFContainer? {
        return super.eContainer()
    }

    override fun getRefInParent(): String? {
        return super.getRefInParent()
    }

    override fun setInternalReadOnly() {
        super.setInternalReadOnly()
    }

    override fun isRecursiveReadOnly(): Boolean {
        return super.isRecursiveReadOnly()
    }

    override fun isReadOnly(): Boolean {
        return super.isReadOnly()
    }

    override fun setEContainer(aContainer: KMFContainer?, unsetCmd: RemoveFromContainerCommand?, refNameInParent: String?) {
        super.setEContainer(aContainer, unsetCmd, refNameInParent)
    }

    override fun containedAllElements(): MutableIterable<KMFContainer> {
        return super.containedAllElements()
    }

    override fun containedElements(): MutableIterable<KMFContainer> {
        return super.containedElements()
    }

    override fun deepModelEquals(obj: Any?): Boolean {
        return super.deepModelEquals(obj)
    }

    override fun modelEquals(obj: Any?): Boolean {
        return super.modelEquals(obj)
    }

    override fun path(): String? {
        return super.path()
    }

    override fun reflexiveMutator(mutatorTypeStr: String?, attrName: String?, value: Any?) {
        super.reflexiveMutator(mutatorTypeStr, attrName, value)
    }

    /**
     * The IdentityHashMap is passed on as is; it matches keys by object identity, not equals.
     */
    override fun resolve(map: IdentityHashMap<Any?, Any?>?, readOnly: Boolean, mutableOnly: Boolean): Any {
        return super.resolve(map, readOnly, mutableOnly)
    }

    override fun selectByQuery(query: String?): MutableList<Any> {
        return super.selectByQuery(query)
    }

    override fun getClonelazy(map: IdentityHashMap<Any?, Any?>?, factory: MainFactory?, mutableOnly: Boolean) {
        super.getClonelazy(map, factory, mutableOnly)
    }

    override fun internalGetKey(): String {
        return super.internalGetKey()
    }

    /**
     * Starts at 0, and getOrder and setOrder below forward to the interface, whose defaults can
     * keep the value only in this property.
     */
    override var _order: Int = 0

    override fun getOrder(): Int {
        return super.getOrder()
    }

    override fun setOrder(o: Int) {
        super.setOrder(o)
    }

    override fun setRecursiveReadOnly() {
        super.setRecursiveReadOnly()
    }

    override fun getType(): TypedElement? {
        return super.getType()
    }

    override fun setType(t: TypedElement?) {
        super.setType(t)
    }
    // GENERATED FIELDS

    override var internal_eContainer: KMFContainer? = null
    /**
     * Container link, containment reference name and unset command start null, and both read-only
     * flags start false.
     */
    override var internal_containmentRefName: String? = null
    override var internal_recursive_readOnlyElem: Boolean = false
    override var internal_readOnlyElem: Boolean = false
    override var internal_unsetCmd: RemoveFromContainerCommand? = null

    /**
     * An empty string rather than null, so getName returns a non-null String even before setName
     * is called.
     */
    override var _name: String = ""

    /**
     * Nullable and initially null, matching the nullable result of getType.
     */
    override var _type: TypedElement? = null
}
