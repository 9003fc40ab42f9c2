package no.dravanor.loyaltyapp.components.core.web

import android.app.Activity
import android.net.Uri
import loyalty.app.shared.components.links.processing.AppLinkHandler

/**
 * A link followed in the page opens its screen in the app, finishing the activity when
 * finishOnAppLink is set; any other link goes to the fallback, or loads in the web view.
 */
class WebLinkHandler(
        private val fragment: WebViewFragment,
        private val activity: Activity,
        private val linkHandler: AppLinkHandler,
        private val fallback: ((Uri) -> Unit)?,
        private val finishOnAppLink: Boolean
) {
    /** Always takes the link over from the web view. */
    fun handle(uri: Uri): Boolean {
        linkHandler.resolve(uri).subscribe({ link ->
            val intent = link.toIntent(activity)
            when {
                intent != null -> {
                    activity.startActivity(intent)
                    if (finishOnAppLink) activity.finish()
                }
                fallback != null -> fallback.invoke(uri)
                else -> fragment.loadLink(uri)
            }
        }, { fragment.loadLink(uri) })
        return true
    }
}
