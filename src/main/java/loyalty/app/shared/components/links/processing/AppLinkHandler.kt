/*
 * Looks up which activity in this app answers a VIEW intent for a URI, and wraps the answer so an
 * explicit intent can be built from it later.
 */
package loyalty.app.shared.components.links.processing

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.reactivex.Single
import javax.inject.Inject
import no.dravanor.loyaltyapp.components.offers.tools.WebActivateActivity

class AppLinkHandler @Inject constructor(private val context: Context) {
    fun resolve(uri: Uri): Single<AppLink> = Single.fromCallable {
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        // The web activity is skipped, so a URI that only it handles gives a null name, and
        // toIntent then returns null.
        AppLink(uri, context.packageManager.queryIntentActivities(intent, 0)
                .map { it.activityInfo.name }.firstOrNull { it != WebActivateActivity::class.java.name })
    }

    class AppLink(private val uri: Uri, private val activityName: String?) {
        fun toIntent(context: Context): Intent? =
                activityName?.let { Intent(Intent.ACTION_VIEW, uri).setClassName(context, it) }
    }
}
