/*
 * Parcelable tree node for an address picker: each Address holds an id, a name, a parentId and an
 * optional list of child Address nodes. writeToParcel and the Parcel constructor handle the fields
 * in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.youzan.retail.ui.widget.addresspicker

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class Address(var id: String?,
                   var name: String?,
                   var parentId: String?,
                   var childAddress: ArrayList<Address>?) : Parcelable {
    /**
     * Reads three strings and then the child list, in exactly the order writeToParcel writes them;
     * a list read back as null stays null through the safe cast.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readArrayList(CREATOR.javaClass.classLoader) as? ArrayList<Address>) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(parentId)
        parcel.writeList(childAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
