/*
 * Loads an offer image from a URL into an ImageView, showing a placeholder until the image
 * arrives.
 */
package no.dravanor.loyaltyapp.components.offers.tools.images

import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.URL
import no.dravanor.loyaltyapp.R

class OfferImageLoader {
    fun load(url: String, imageView: ImageView) {
        imageView.setImageResource(R.drawable.placeholder)
        // The tag marks the latest URL, so a late download for a view that has been reused is
        // dropped.
        imageView.tag = url
        // Download and decode run on the io scheduler, and the bitmap is set through the view's
        // post; a failure leaves the placeholder.
        Single.fromCallable { URL(url).openStream().use(BitmapFactory::decodeStream) }
                .subscribeOn(Schedulers.io())
                .subscribe({ bitmap -> imageView.post { if (imageView.tag == url) imageView.setImageBitmap(bitmap) } }, {})
    }
}
