/*
 * Carries a payment configuration that Gson parses and that Android passes between components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must use the same order: first the label,
 * then value, status and duration, each as a presence flag followed by the value.
 */
package com.galvadex.audiofun.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator ")
data class PayConf(
    // 配置名称
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("value")
    val value: Long? = 0,
    // 状态
    @SerializedName("status")
    val status: Int? = 0,
    // 持续时间
    @SerializedName("duration")
    val duration: Int? = 0,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)

        // A flag of 1 followed by the long marks a present value, and a lone 0 marks null, so a
        // null value reads back as null rather than the default 0.
        value?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        status?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        duration?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayConf> = Creator()

        /**
         * Returns a new instance with fixed values on each call.
         */
        fun buildDefault(): PayConf {
            return PayConf("pay_chapter", 2, 1, 0)
        }
    }

    class Creator : Parcelable.Creator<PayConf> {
        override fun createFromParcel(parcel: Parcel): PayConf {
            // If writeToParcel wrote a null label, readString gives back null here.
            var label = parcel.readString()
            var value: Long? = null
            var status: Int? = null
            var duration: Int? = null

            // Each flag read pairs with one write in writeToParcel. For example, a null status
            // writes only 0, so reading 0 here leaves status null and reads no value int.
            if (parcel.readInt() != 0) {
                value = parcel.readLong()
            }
            if (parcel.readInt() != 0) {
                status = parcel.readInt()
            }
            if (parcel.readInt() != 0) {
                duration = parcel.readInt()
            }
            return PayConf(
                label = label,
                value = value,
                status = status,
                duration = duration
            )
        }

        override fun newArray(size: Int): Array<PayConf?> {
            return arrayOfNulls(size)
        }

    }
}
