/*
 * Two restriction kinds that can be sent through an Android Parcel by their constant name.
 * writeToParcel writes the name, and CREATOR reads it back with valueOf, so renaming a constant
 * breaks reading parcels written earlier. writeToParcel, readRestrictType, createFromParcel and
 * newArray first call PatchProxy.proxy with their own id. When the proxy reports isSupported, its
 * result replaces the normal body.
 */
package com.vivo.wallet.bookkeep.widget.imagepicker.picker.utils

import android.os.Parcel
import android.os.Parcelable

import com.vivo.robust.ChangeQuickRedirect
import com.vivo.robust.PatchProxy

import annotations.RobustKeep

public enum class RestrictType : Parcelable {
	PersonalImage,
	Image;

	/**
	 * No file descriptors are written, so the content flags are zero.
	 */
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		if (PatchProxy.proxy(
				arrayOf<Any?>(out, flags),
				this,
				changeQuickRedirect,
				false,
				12109,
				arrayOf(
		    Parcel::class.java, Int::class.javaPrimitiveType
			),
    Void.TYPE
			).isSupported) {
			// A patch handled the call, so nothing is written here.
			return
		}
		// Writes only the constant name, for example "Image".
		out.writeString(name)
	}

	@RobustKeep
	private class RestrictTypeCreator : Parcelable.Creator<RestrictType> {
		private fun readRestrictType(source: Parcel): RestrictType {
			val proxy = PatchProxy.proxy(
  arrayOf<Any?>(source),
  this,
  changeQuickRedirect,
  false,
  12110,
  arrayOf(
	Parcel::class.java
	),
 RestrictType::class.java
	)
			if (proxy.isSupported) {
				return proxy.result as RestrictType
			}
			// A null string throws at !!, and a name with no matching constant makes valueOf throw
			// IllegalArgumentException.
			return RestrictType.valueOf(source.readString()!!)
		}

		private fun newRestrictArray(size: Int): Array<RestrictType?> {
			return arrayOfNulls(size)
		}

		override fun createFromParcel(source: Parcel): RestrictType {
			val proxy = PatchProxy.proxy(
  arrayOf<Any?>(
	source
	),
  this,
  changeQuickRedirect,
  false,
  12112,
  arrayOf(
	Parcel::class.java
	),
 Any::class.java
	)

			// Without a patch, reading falls to readRestrictType, which consults the proxy again
			// under its own id.
			return if (proxy.isSupported)
				proxy.result as RestrictType
			else
				readRestrictType(source)
		}

		/**
		 * Create a new array of the Creator's type.
		 *
		 * @param size The size of the array
		 * @return An array of the Creator's type; the elements are null
		 */
		override fun newArray(size: Int): Array<RestrictType?> {
			val proxy = PatchProxy.proxy(
  arrayOf<Any?>(size),
  this,
  changeQuickRedirect,
  false,
  12111,
  arrayOf<Class<*>?>(
	Int::class.javaPrimitiveType
	),
 Array<Any?>::class.java
			)
			// Without a patch, this returns an array of nulls of the requested size; for example,
			// size 3 gives three null slots.
			return if (proxy.isSupported)
				proxy.result as Array<RestrictType?>
			else
				newRestrictArray(size)
		}

		companion object {
			@JvmField
			var changeQuickRedirect: ChangeQuickRedirect? = null
		}
	}

	public companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null

		@JvmField
		 val CREATOR: Parcelable.Creator<RestrictType> = RestrictTypeCreator()
	}
}
