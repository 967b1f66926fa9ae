/*
 * Concrete adaptation primitive that holds, as plain mutable properties, the state that
 * AdaptationPrimitiveInternal's default methods work on. Each overridden method only forwards to
 * that interface's default, so the behaviour lives there and this class contributes storage and
 * initial values.
 */
package org.garnodex.impl

import org.dorbevio.AdaptationPrimitiveType
import org.garnodex.container.KMFContainer
import org.garnodex.container.RemoveFromContainerCommand

class AdaptationPrimitiveImpl() : AdaptationPrimitiveInternal {
    override var internal_unsetCmd: RemoveFromContainerCommand? = null
    override var _primitiveType: AdaptationPrimitiveType?  = null
    /**
     * Starts as an empty string rather than null because the property is a non-nullable String.
     */
    override var _targetNodeName: String  = ""
    /**
     * Together with internal_unsetCmd and internal_containmentRefName, this starts unset, so a new
     * primitive has no container until a parent such as AdaptationModelInternal calls
     * setEContainer on it.
     */
    override var internal_eContainer: KMFContainer? = null
    override var internal_containmentRefName: String? = null
    override var _ref: Any? = null
    /**
     * New instances start writable.
     */
    override var internal_readOnlyElem: Boolean = false
    public override fun getPrimitiveType(): AdaptationPrimitiveType? { return super.getPrimitiveType()
    }
    public override fun setRef(ref: Any?): Unit { super.setRef(ref)
    }
    public override fun getRef(): Any? { return super.getRef()
    }
    public override fun getTargetNodeName(): String { return super.getTargetNodeName()
    }
    public override fun setPrimitiveType(type: AdaptationPrimitiveType?): Unit { super.setPrimitiveType(type)
    }
    /* Delegation to the KMFContainerImpl defaults */

    override fun eContainer(): KMFContainer? { return super.eContainer()
    }

    override fun isReadOnly(): Boolean { return super.isReadOnly()
    }

    override fun path(): String? { return super.path()
    }

    override fun reflexiveMutator(mutationType: String, refName: String, value: Any?): Unit { super.reflexiveMutator(mutationType, refName, value)
    }

    override fun setEContainer(container: KMFContainer?, command: RemoveFromContainerCommand?, refName: String?): Unit { super.setEContainer(container, command, refName)
    }

    override fun setInternalReadOnly(): Unit { super.setInternalReadOnly()
    }

    public override fun setTargetNodeName(targetNodeName: String): Unit { super.setTargetNodeName(targetNodeName)
    }

}
