/*
 * Hosts a WebView with JavaScript enabled. Link navigation is handed to a WebLinkHandler, and
 * geolocation prompts are answered from the app's fine location permission. While that permission
 * is requested, the prompt is held in pendingLocationRequest. The host must call
 * onPermissionResult once the result arrives so the page gets its answer.
 */
package no.dravanor.loyaltyapp.components.core.web

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class WebViewFragment : Fragment() {
    /**
     * Set in onCreateView, so loadLink only works after the view has been created.
     */
    lateinit var webView: WebView
    private var listener: WebLinkHandler? = null
    /**
     * Origin and callback of the single geolocation prompt still waiting for an answer; a newer
     * prompt replaces it.
     */
    private var pendingLocationRequest: Pair<String, GeolocationPermissions.Callback>? = null

    fun setListener(listener: WebLinkHandler) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            WebView(requireContext()).apply {
                webView = this
                settings.javaScriptEnabled = true
                settings.setGeolocationEnabled(true)
                webViewClient = object : WebViewClient() {
                    // Without a listener this returns false, and the WebView loads the URL itself.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                            listener?.handle(request.url) ?: false
                }
                webChromeClient = object : WebChromeClient() {
                    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                        pendingLocationRequest = origin to callback
                        // If the permission is already held, the prompt is answered at once;
                        // otherwise it is requested with code 1 and the answer waits for
                        // onPermissionResult.
                        if (locationGranted()) onPermissionResult()
                        else ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                    }
                }
            }

    fun loadLink(uri: Uri) = webView.loadUrl(uri.toString())

    /**
     * Answers with the current permission state and tells the WebView not to remember it. It then
     * clears the request, so a second call does nothing.
     */
    fun onPermissionResult() {
        pendingLocationRequest?.let { (origin, callback) -> callback.invoke(origin, locationGranted(), false) }
        pendingLocationRequest = null
    }

    private fun locationGranted() = ContextCompat.checkSelfPermission(requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
