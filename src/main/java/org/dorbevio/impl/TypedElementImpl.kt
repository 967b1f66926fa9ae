/*
 * Holds one name for a typed element, which a parameter's findByPath matches in "type[name]".
 */
package org.dorbevio.impl

import org.dorbevio.TypedElement

class TypedElementImpl() : TypedElement {
    /**
     * Starts empty until setName assigns it.
     */
    var _name: String = ""

    override fun getName(): String {
        return _name
    }

    override fun setName(name: String) {
        _name = name
    }
}
