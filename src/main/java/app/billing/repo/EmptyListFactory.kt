/*
 * Returns a new, empty mutable list on every call, typed as Any.
 */
package app.billing.repo

/**
 * 空列表
 */
object EmptyListFactory: Function0<Any>{
    override fun invoke():Any{
        return mutableListOf<Any>()
    }
}
