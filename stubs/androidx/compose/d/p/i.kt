// Shrunk names of this package -> the real library (ComposeUiNode's companion, published-internal:
// the inlined Layout code reads these same members).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.d.p

import androidx.compose.ui.node.ComposeUiNode

object i {
    object a {
        fun a(): () -> Any = ComposeUiNode.Constructor
        fun c(): Function2<*, *, *> = ComposeUiNode.SetModifier
        fun d(): Function2<*, *, *> = ComposeUiNode.SetResolvedCompositionLocals
        fun e(): Function2<*, *, *> = ComposeUiNode.SetMeasurePolicy
        fun f(): Function2<*, *, *> = ComposeUiNode.SetCompositeKeyHash
        fun g(): Function1<*, *> = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
    }
}
