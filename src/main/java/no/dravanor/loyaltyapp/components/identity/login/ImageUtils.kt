/*
 * Builds a bitmap drawable positioned by a gravity string.
 */
package no.dravanor.loyaltyapp.components.identity.login

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity

object ImageUtils {
    fun createBitmapDrawable(res: Resources, bitmap: Bitmap, gravity: String) = BitmapDrawable(res, bitmap).apply {
        // Each part separated by a pipe names a Gravity constant, found by reflection after
        // uppercasing, and the parts are combined with or: "top|center_horizontal" gives TOP or
        // CENTER_HORIZONTAL. An unknown name throws.
        this.gravity = gravity.split('|').fold(0) { all, name -> all or Gravity::class.java.getField(name.uppercase()).getInt(null) }
    }
}
