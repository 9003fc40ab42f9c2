package no.dravanor.loyaltyapp.components.identity.login

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity

object ImageUtils {
    /** A drawable of the bitmap with the gravity written as Gravity names, e.g. "bottom|fill_horizontal". */
    fun createBitmapDrawable(res: Resources, bitmap: Bitmap, gravity: String) = BitmapDrawable(res, bitmap).apply {
        this.gravity = gravity.split('|').fold(0) { all, name -> all or Gravity::class.java.getField(name.uppercase()).getInt(null) }
    }
}
