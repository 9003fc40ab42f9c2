// Stand-ins for the identity and offers backends: in memory; offline fails every call.
package backend

import io.reactivex.Single
import java.io.IOException
import no.dravanor.loyaltyapp.components.identity.api.ApiException
import no.dravanor.loyaltyapp.components.identity.api.IdentityApi
import no.dravanor.loyaltyapp.components.identity.api.rro.UserRRO
import no.dravanor.loyaltyapp.components.offers.api.OffersApi
import no.dravanor.loyaltyapp.components.offers.api.rro.OfferRRO
import no.dravanor.loyaltyapp.components.offers.api.rro.OffersCollectionRRO

private fun <T : Any> answer(offline: Boolean, block: () -> T): Single<T> =
        Single.fromCallable { if (offline) throw IOException("No connection") else block() }

object IdentityBackend : IdentityApi {
    val accountEmails = mutableSetOf<String>()
    var user = UserRRO()
    val verificationRequests = mutableListOf<String>()
    val numbersOfOtherAccounts = mutableSetOf<String>()
    var offline = false

    override fun requestPasswordReset(email: String) = answer(offline) {
        if (email !in accountEmails) throw ApiException(404, "No such account")
    }.ignoreElement()

    override fun getUser() = answer(offline) { user }

    override fun requestMsisdnVerification(msisdn: String) = answer(offline) {
        if (msisdn in numbersOfOtherAccounts) throw ApiException(409, "Number taken")
        verificationRequests += msisdn
    }.ignoreElement()
}

object OffersBackend : OffersApi {
    const val PAGE_SIZE = 10
    val offers = mutableListOf<OfferRRO>()
    val collections = mutableListOf<OffersCollectionRRO>()
    val favourites = mutableSetOf<Int>()
    var offline = false

    private fun find(id: Int) = offers.find { it.id == id } ?: throw ApiException(404, "No such offer")

    override fun getOffers(page: Int, collectionId: Int?, favouritesOnly: Boolean, category: String?) = answer(offline) {
        offers.filter {
            (collectionId == null || collectionId in it.collectionIds) && (!favouritesOnly || it.id in favourites) &&
                    (category == null || it.category == category)
        }.drop(page * PAGE_SIZE).take(PAGE_SIZE).map { it.copy(isFavourite = it.id in favourites) }
    }

    override fun getCollections() = answer(offline) { collections.toList() }

    override fun getOffer(id: Int) = answer(offline) { find(id).copy(isFavourite = id in favourites) }

    override fun setFavourite(offerId: Int, value: Boolean) = answer(offline) {
        find(offerId)
        if (value) favourites += offerId else favourites -= offerId
    }.ignoreElement()
}
