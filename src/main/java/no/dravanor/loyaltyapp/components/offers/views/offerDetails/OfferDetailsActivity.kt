/*
 * Shows one offer's image, title and description. It injects OffersApi through DaggerAppComponent,
 * reads the offer id from its intent, fetches the offer and fills the views, and it closes itself
 * if the fetch fails.
 */
package no.dravanor.loyaltyapp.components.offers.views.offerDetails

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import loyalty.app.shared.components.offers.R
import loyalty.app.shared.components.offers.di.AppModuleFactory
import loyalty.app.shared.components.offers.di.component.DaggerAppComponent
import loyalty.app.shared.components.offers.di.module.ActivityModule
import no.dravanor.loyaltyapp.components.offers.api.OffersApi
import no.dravanor.loyaltyapp.components.offers.tools.images.OfferImageLoader

class OfferDetailsActivity : AppCompatActivity() {
    @Inject
    lateinit var api: OffersApi

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so api is ready before the content is built.
        DaggerAppComponent.builder().appModule(AppModuleFactory.createAppModule(application))
                .activityModule(ActivityModule(this)).build().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_details)
        // Without an OFFER_ID extra the id is 0.
        val offerId = intent.getIntExtra("OFFER_ID", 0)
        val image = findViewById<ImageView>(R.id.offerImage)
        // Named after the offer id, as the list image is, so a shared element transition can match
        // the two.
        image.transitionName = offerId.toString()
        disposables += api.getOffer(offerId).subscribe({ offer ->
            OfferImageLoader().load(offer.imageUrl, image)
            findViewById<TextView>(R.id.offerTitle).text = offer.title
            findViewById<TextView>(R.id.offerDescription).text = offer.description
        }, { finish() })
    }

    override fun onDestroy() {
        // Disposing cancels a pending fetch so it cannot touch destroyed views.
        disposables.dispose()
        super.onDestroy()
    }
}
