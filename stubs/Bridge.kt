// Stand-ins for facade classes Kotlin cannot name.
import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.ui.platform.*
import androidx.compose.ui.window.*
import com.arkivanov.decompose.extensions.compose.lifecycle.LifecycleController
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import org.jetbrains.compose.resources.*

object Bridge {
    object SubscribeAsStateKt {
        fun <T : Any> subscribeAsState(value: Value<T>, policy: SnapshotMutationPolicy<T>?, composer: Composer, changed: Int, default: Int) =
            composer.compose { value.subscribeAsState(if (default.bit(0)) structuralEqualityPolicy() else policy!!) }
    }

    object LifecycleControllerKt {
        fun LifecycleController(registry: LifecycleRegistry, windowState: WindowState, windowInfo: WindowInfo, composer: Composer, changed: Int, default: Int) =
            composer.compose { LifecycleController(registry, windowState, if (default.bit(2)) LocalWindowInfo.current else windowInfo) }
    }

    object ImageResourcesKt {
        fun painterResource(resource: DrawableResource, composer: Composer, changed: Int) = composer.compose { painterResource(resource) }
    }

    object StringResourcesKt {
        fun stringResource(resource: StringResource, composer: Composer, changed: Int) = composer.compose { stringResource(resource) }
    }

    object DesktopMenuLyricKt {
        fun DesktopMenuLyric(scope: ApplicationScope, manager: ProxyWindowManager, composer: Composer, changed: Int) =
            composer.compose { scope.DesktopMenuLyric(manager) }
    }

    object DesktopLyricWindowKt {
        fun DesktopLyricWindow(composer: Composer, changed: Int) = composer.compose { DesktopLyricWindow() }
    }
}
