/*
 * Decides where a link clicked in the web view goes: to a native activity of this app, to an
 * optional fallback, or back into the web view.
 */
package no.dravanor.loyaltyapp.components.core.web

import android.app.Activity
import android.net.Uri
import loyalty.app.shared.components.links.processing.AppLinkHandler

class WebLinkHandler(
        private val fragment: WebViewFragment,
        private val activity: Activity,
        private val linkHandler: AppLinkHandler,
        private val fallback: ((Uri) -> Unit)?,
        private val finishOnAppLink: Boolean
) {
    /**
     * Always returns true, so the web view never loads the URL on its own. The target is chosen
     * when resolve emits, and a failed lookup loads the link in the fragment. With
     * finishOnAppLink, the current activity closes after it starts the native screen.
     */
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
