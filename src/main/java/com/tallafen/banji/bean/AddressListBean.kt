package com.tallafen.banji.bean

import android.os.Parcel
import android.os.Parcelable

class AddressListBean(val data: List<AddressListData>?) : BaseBean()

/** One of the user's receiving addresses; is_default "1" marks the default one. */
class AddressListData(
    val province: String,
    val city: String,
    val region: String,
    val address: String,
    val receive_name: String,
    val receive_phone: String,
    private val is_default: String
) {
    fun is_default() = is_default

    fun toAddBean() = AddressAddBean(province, city, region, address, receive_name, receive_phone, is_default)
}

/** The address handed back by the address list ("ADDRESS_EDIT_DATA"). */
class AddressAddBean(
    val province: String?,
    val city: String?,
    val region: String?,
    val address: String?,
    val receive_name: String?,
    val phone: String?,
    private val is_default: String?
) : Parcelable {
    fun is_default() = is_default

    private constructor(p: Parcel) : this(p.readString(), p.readString(), p.readString(), p.readString(),
        p.readString(), p.readString(), p.readString())

    override fun writeToParcel(p: Parcel, flags: Int) =
        listOf(province, city, region, address, receive_name, phone, is_default).forEach { p.writeString(it) }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddressAddBean> {
        override fun createFromParcel(p: Parcel) = AddressAddBean(p)
        override fun newArray(size: Int) = arrayOfNulls<AddressAddBean>(size)
    }
}
