package app.billing.repo

import kotlinx.coroutines.CoroutineDispatcher

/**
 * A data class, so providers holding the same three dispatchers compare equal.
 */
data class CoroutinesDispatcherProvider(
    val main: CoroutineDispatcher,
    /**
     * CPU密集型
     */
    val computation: CoroutineDispatcher,
    /**
     * IO密集型
     */
    val io: CoroutineDispatcher
)

/** The name the repositories and ViewModels use for this class. */
typealias CoroutineDispatcherProvider = CoroutinesDispatcherProvider
