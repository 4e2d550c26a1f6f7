/*
 * Holds the display and pricing strings for a goods item and implements Parcelable by hand, so it
 * can be put into Bundles and Intents. writeToParcel writes the thirteen fields in declaration
 * order, and CREATOR reads them back in that same order. Parcel values are positional, so the two
 * lists must change together.
 */
package com.ai.vip.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GoodsExtra(
    val position: String,//位置
    val tag: String?,//标签
    val bottom: String?,//底部描述
    val unitPrice: String?,//单价
    val newUnitPrice: String?,//新单价
    val underLine: String?,
    val leftPrice: String?,//左侧金额
    val rightPrice: String?,//右侧金额
    val unitSuffix: String?,//单位后缀
    val isHidden: String?,//是否隐藏
    val payMode: String?,//付费方式
    val bindGoodsId: String?,//绑定商品ID
    val everyPrice: String?,
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // position is the only non-null field, and it is read back with !!.
        parcel.writeString(position)
        parcel.writeString(tag)
        parcel.writeString(bottom)
        parcel.writeString(unitPrice)
        parcel.writeString(newUnitPrice)
        parcel.writeString(underLine)
        parcel.writeString(leftPrice)
        parcel.writeString(rightPrice)
        parcel.writeString(unitSuffix)
        parcel.writeString(isHidden)
        parcel.writeString(payMode)
        parcel.writeString(bindGoodsId)
        // A new field must be appended here and read at the same position in createFromParcel.
        parcel.writeString(everyPrice)
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up on
     * Parcelable classes.
     */
    companion object CREATOR : Parcelable.Creator<GoodsExtra> {
        override fun createFromParcel(parcel: Parcel): GoodsExtra {
            // If the first string read is null, for example from a misaligned parcel, the !!
            // throws NullPointerException.
            return GoodsExtra(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        /**
         * The framework fills this array after creating it.
         */
        override fun newArray(size: Int): Array<GoodsExtra?> {
            return arrayOfNulls(size)
        }
    }
}
