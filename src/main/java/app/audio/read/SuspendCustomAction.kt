package app.audio.read

import kotlinx.coroutines.CoroutineScope

/**
 * A unit of suspend work that can be handed to `launch(block = …)` as it is.
 */
interface SuspendCustomAction<T> : suspend (CoroutineScope) -> T {
    suspend fun invoke(): T

    override suspend fun invoke(p1: CoroutineScope): T = invoke()
}
