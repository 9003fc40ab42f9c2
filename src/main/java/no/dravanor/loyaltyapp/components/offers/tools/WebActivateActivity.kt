/*
 * Opens a full-screen web page for a link passed in the intent, but first asks the shared link
 * handler whether the link maps to an in-app screen. onCreate builds the DI component, sets up the
 * window, finds the web view fragment and gives it a WebLinkHandler, then runs the same intent
 * handling that onNewIntent repeats for later intents. A resolved intent replaces this activity,
 * while an unresolved link or a resolution error loads the link in the fragment. Subscriptions sit
 * in one CompositeDisposable that onDestroy disposes.
 */
package no.dravanor.loyaltyapp.components.offers.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import loyalty.app.shared.components.links.processing.AppLinkHandler
import loyalty.app.shared.components.offers.AppController
import loyalty.app.shared.components.offers.R
import loyalty.app.shared.components.offers.di.AppModuleFactory
import loyalty.app.shared.components.offers.di.component.DaggerAppComponent
import loyalty.app.shared.components.offers.di.module.ActivityModule
import no.dravanor.loyaltyapp.components.core.web.WebLinkHandler
import no.dravanor.loyaltyapp.components.core.web.WebViewFragment
import timber.log.Timber

class WebActivateActivity : AppCompatActivity() {
    companion object {
        /**
         * createIntent stores the Uri under this key and handleIntent reads it back from the same
         * key.
         */
        private const val uriExtraKey = "uri"

        /**
         * Builds the intent that handleIntent expects, with the Uri as a Parcelable extra under
         * uriExtraKey.
         */
        fun createIntent(context: Context, uri: Uri): Intent {
            val intent = Intent(context, WebActivateActivity::class.java)
            intent.putExtra(uriExtraKey, uri)
            return intent
        }
    }

    /**
     * Holds each link-resolution subscription so that onDestroy can cancel results still pending.
     */
    private val disposables = CompositeDisposable()

    /**
     * Assigned in onCreate from the layout, before handleIntent first runs; the resolution
     * callbacks dereference it.
     */
    private var webViewFragment: WebViewFragment? = null

    @Inject
    lateinit var linkProcessor: AppLinkHandler

    @Inject
    lateinit var config: AppController

    private fun handleIntent(intent: Intent) {
        // A missing extra and a value that is not a Uri both give null through the safe cast.
        val uri = intent.extras?.get(uriExtraKey) as? Uri

        if (uri != null) {
            // Resolution is asynchronous, and its result decides between in-app navigation and
            // loading the page.
            disposables.add(linkProcessor.resolve(uri).subscribeBy(
                onError = {
                    Timber.e(it, "Failed to process link")
                    webViewFragment!!.loadLink(uri)
                },
                onSuccess = {
                    val intent = it.toIntent(this)

                    if (intent == null) {
                        // toIntent gives null when the link has no in-app target, so the page is
                        // shown in the web view.
                        webViewFragment!!.loadLink(uri)
                    } else {
                        // These flags bring an existing instance of the target activity forward
                        // instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        // Finishing before starting the target takes this screen off the back
                        // stack, so Back from the target does not return here.
                        finish()
                        startActivity(intent)
                    }
                }
            ))
        } else {
            // Without a Uri there is nothing to load, so the activity closes.
            finish()
        }
    }

    /**
     * Must run before the listener is built and before handleIntent, because lateinit fields throw
     * if read before injection.
     */
    private fun initComponent() {
        val componentBuilder = DaggerAppComponent.builder()
        componentBuilder.appModule(AppModuleFactory.createAppModule(application))
        componentBuilder.activityModule(ActivityModule(this))
        val component = componentBuilder.build()
        component.inject(this)
    }

    private fun configureWindow() {
        // requestWindowFeature has to come before any content is set, which is why configureWindow
        // runs ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so that linkProcessor exists when the fragment listener below is
        // created.
        initComponent()
        configureWindow()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_activate)

        // The cast throws if the layout has no WebViewFragment under this id.
        val webViewFragment = supportFragmentManager.findFragmentById(R.id.webViewFragment) as WebViewFragment
        this.webViewFragment = webViewFragment

        // Links followed inside the page go to WebLinkHandler with the same linkProcessor that
        // resolves the initial Uri.
        webViewFragment.setListener(WebLinkHandler(webViewFragment, this, linkProcessor, null, true))

        handleIntent(intent)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent pointing at the newest intent before it is handled.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The safe call skips forwarding if no fragment has been assigned yet.
        webViewFragment?.onPermissionResult()
    }
}
