/*
 * Dagger component that joins the application and activity modules to inject the offers list,
 * offer details and web activity screens. A screen builds it with both modules, as
 * OfferDetailsActivity does, and calls the matching inject overload.
 */
package loyalty.app.shared.components.offers.di.component

import dagger.Component
import loyalty.app.shared.components.offers.di.module.ActivityModule
import loyalty.app.shared.components.offers.di.module.AppModule
import no.dravanor.loyaltyapp.components.offers.tools.WebActivateActivity
import no.dravanor.loyaltyapp.components.offers.views.offerDetails.OfferDetailsActivity
import no.dravanor.loyaltyapp.components.offers.views.offers.OffersActivity

@Component(modules = [AppModule::class, ActivityModule::class])
interface AppComponent {
    fun inject(activity: OffersActivity)
    fun inject(activity: WebActivateActivity)
    fun inject(activity: OfferDetailsActivity)
}
