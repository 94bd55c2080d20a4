/*
 * A single-method contract for supplying a key string.
 */
package d0.a.a.repository.api

/**
 * description : 返回Key
 */
interface KeyProvider {
     fun getKey():String
}
