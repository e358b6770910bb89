/*
 * Holds the address list answer; each address can be passed between screens as a Parcelable
 * written as one string array.
 */
package com.tallafen.banji.bean

import android.os.Parcel
import android.os.Parcelable

class AddressListBean(val data: List<AddressAddBean>?) : BaseBean()

/** One of the user's receiving addresses; is_default "1" marks the default one. */
class AddressAddBean(
    val province: String,
    val city: String,
    val region: String,
    val address: String,
    val receive_name: String,
    val receive_phone: String,
    val is_default: String
) : Parcelable {
    /**
     * All seven fields go out as a single array in constructor order, and createFromParcel reads
     * them back by index, so both sides must change together.
     */
    override fun writeToParcel(p: Parcel, flags: Int) =
        p.writeStringArray(arrayOf(province, city, region, address, receive_name, receive_phone, is_default))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddressAddBean> {
        override fun createFromParcel(p: Parcel) =
            p.createStringArray()!!.let { AddressAddBean(it[0], it[1], it[2], it[3], it[4], it[5], it[6]) }

        override fun newArray(size: Int) = arrayOfNulls<AddressAddBean>(size)
    }
}
