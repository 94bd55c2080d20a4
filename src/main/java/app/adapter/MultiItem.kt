/*
 * Pairs a data value with an item type for multi-type adapters. Two items are equal when both
 * itemType and data are equal, and hashCode mixes those same two fields, so equal items hash
 * alike.
 */
package app.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiItem<T>(override val itemType: Int, var data: T?) : MultiItemEntity {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiItem<*>)
            return false
        return this.itemType == other.itemType && data == other.data
    }

    override fun hashCode(): Int {
        var result = itemType
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BookDetailBean(type=$itemType, data=$data)"
    }

}
