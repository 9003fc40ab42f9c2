/*
 * Runs the phone-number verification screen as a Mosby MVP activity. The user picks a country code
 * and types a number, and the presenter decides which of the content, loading and error layouts is
 * visible and which messages appear. The activity builds its own Dagger LoginComponent before
 * super.onCreate, injects itself, and exposes the component through getComponent so hosted
 * fragments can inject from it. When the flow ends, proceedAfterAuth forwards to the intent passed
 * to createIntent or to the launcher, then finishes with a result code.
 */
package no.dravanor.loyaltyapp.components.identity.states.verifyMsisdn

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject
import no.dravanor.loyaltyapp.components.identity.AnimationIds
import no.dravanor.loyaltyapp.components.identity.DrawableIds
import no.dravanor.loyaltyapp.components.identity.FlowCompleter
import no.dravanor.loyaltyapp.components.identity.LauncherNavigator
import no.dravanor.loyaltyapp.components.identity.LayoutIds
import no.dravanor.loyaltyapp.components.identity.LoginConfig
import no.dravanor.loyaltyapp.components.identity.StringIds
import no.dravanor.loyaltyapp.components.identity.ViewIds
import no.dravanor.loyaltyapp.components.identity.login.ImageUtils
import no.dravanor.loyaltyapp.components.identity.login.InvalidMsisdnFragment
import no.dravanor.loyaltyapp.components.identity.PostAuthIntentInterceptor
import no.dravanor.loyaltyapp.components.identity.dagger.AppModule
import no.dravanor.loyaltyapp.components.identity.dagger.LoginComponentHost
import no.dravanor.loyaltyapp.components.identity.dagger.components.DaggerLoginComponent
import no.dravanor.loyaltyapp.components.identity.dagger.components.LoginComponent
import no.dravanor.loyaltyapp.components.identity.dagger.modules.ActivityModule
import no.dravanor.loyaltyapp.components.identity.msisdn.CountryCodeSpinnerAdapter
import no.dravanor.loyaltyapp.components.identity.msisdn.CountryFormat
import no.dravanor.loyaltyapp.components.identity.msisdn.CountryResource
import commons.ui.ToastUtils
import commons.ui.navigation.NavigationDelegate

open class VerifyMsisdnActivity : MvpActivity<VerifyMsisdnView, VerifyMsisdnPresenter>(), VerifyMsisdnView,
        LoginComponentHost<LoginComponent> {

    /**
     * All of these views are bound in initViews, which onCreate calls after the layout is set.
     * None can be used before that.
     */
    lateinit var msisdnField: EditText
    lateinit var primaryButton: Button
    lateinit var countryCodeSpinner: Spinner
    lateinit var contentViewLayout: View
    lateinit var loadingViewLayout: View
    lateinit var errorViewLayout: View
    lateinit var errorRetryButton: Button
    @set:Inject lateinit var navigationDelegate: NavigationDelegate
    @set:Inject lateinit var config: LoginConfig
    @set:Inject lateinit var launcherNavigator: LauncherNavigator
    @set:Inject lateinit var postAuthenticationIntentInterceptor: PostAuthIntentInterceptor
    @set:Inject lateinit var countryCodeSpinnerAdapter: CountryCodeSpinnerAdapter
    private var component: LoginComponent? = null

    private fun applyBackground() {
        val res = resources
        var bkgDrawable: Drawable? = null
        try {
            // A bitmap background is rebuilt through ImageUtils with a gravity string, and other
            // drawable types are used as loaded.
            bkgDrawable = ContextCompat.getDrawable(this, DrawableIds.background)

            if (bkgDrawable is BitmapDrawable) {
                val bitmap = bkgDrawable.bitmap
                bkgDrawable = ImageUtils.createBitmapDrawable(res, bitmap, "bottom|fill_horizontal|clip_vertical")
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } finally {
            // Runs even when the lookup throws, in which case the background is set to null.
            findViewById<View>(ViewIds.contentView).background = bkgDrawable
        }
    }

    private fun proceedAfterAuth(resultCode: Int) {
        // A non-null post-auth intent takes priority. The launcher opens only when there is no
        // such intent and this activity is the root of its task. In every case the result is set
        // and the activity finishes.
        val postAuthIntent = buildPostAuthIntent()
        when {
            postAuthIntent != null -> {
                startActivity(postAuthIntent)
            }
            isTaskRoot -> launcherNavigator.navigateToLauncher()
        }
        setResultAndFinish(resultCode)
    }

    private fun animateView(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(applicationContext, AnimationIds.invalidInput))
    }

    private fun initViews() {
        applyBackground()
        msisdnField = findViewById(ViewIds.msisdn)
        primaryButton = findViewById(ViewIds.primary)
        countryCodeSpinner = findViewById(ViewIds.country_code_spinner)
        contentViewLayout = findViewById(ViewIds.contentView)
        loadingViewLayout = findViewById(ViewIds.loadingView)
        errorViewLayout = findViewById(ViewIds.errorView)
        errorRetryButton = findViewById(ViewIds.errorRetry)

        primaryButton.setOnClickListener(::onPrimaryClick)
        errorRetryButton.setOnClickListener(::onRetryClick)
    }

    private fun onPrimaryClick(view: View) {
        presenter.requestVerification(buildFullMsisdn())
    }

    private fun onRetryClick(view: View) {
        presenter.refresh()
    }

    private fun findCountryIndex(countryCode: String) : Int {
        // Returns the index of the first supported format whose country code equals countryCode,
        // or 0 when none match. For example, formats with codes X and Y and input Y give 1.
        countryCodeSpinnerAdapter.supportedFormats
                .forEachIndexed { index, format -> if (countryCode.equals(format.countryResource.countryCode)) return index }
        return 0
    }

    override fun showMsisdnEntry() {
        showView(ViewState.CONTENT)
        animateView(msisdnField)
        msisdnField.requestFocus()
    }

    private fun setResultAndFinish(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    /**
     * Joins the selected country code and the typed digits, so code CC and 123 give CC123. An
     * empty field yields an empty string rather than the bare code.
     */
    private fun buildFullMsisdn(): String {
        val msisdn = msisdnField.text.toString()
        // The spinner's selected item must be a CountryResource, otherwise this cast throws.
        val countryCode = (countryCodeSpinner.selectedItem as CountryResource).countryCode
        return if (msisdn.isEmpty()) "" else countryCode + msisdn
    }

    private fun buildPostAuthIntent(): Intent? {
        // Reads the intent stored by createIntent under the same extra key and passes it through
        // the interceptor, whose result may be null.
        val intent = intent.getParcelableExtra<Intent>("no.dravanor.loyaltyapp.post_authentication_intent")
        return postAuthenticationIntentInterceptor.intercept(intent)
    }

    override fun showSupportedFormats(supportedFormats: List<CountryFormat>
                                      , defaultFormat: CountryFormat) {
        // The adapter is filled and notified before it is attached, then the spinner selects the
        // adapter's default position.
        countryCodeSpinnerAdapter.setSupportedFormats(supportedFormats)
        countryCodeSpinnerAdapter.setDefaultFormat(defaultFormat)
        countryCodeSpinnerAdapter.notifyDataSetChanged()
        countryCodeSpinner.adapter = countryCodeSpinnerAdapter
        countryCodeSpinner.setSelection(countryCodeSpinnerAdapter.defaultPosition())
    }

    override fun showInvalidMsisdnMessage() {
        ToastUtils.showToast(this, StringIds.invalidMsisdn, Toast.LENGTH_LONG)
    }

    override fun startVerificationFlow() {
        if (config.isVerificationFlowEnabled) {
            FlowCompleter.start(this)
        } else {
            ToastUtils.showToast(this, StringIds.verificationFlowDisabled, Toast.LENGTH_LONG)
        }
    }

    override fun showUnknownError() {
        ToastUtils.showToast(this, StringIds.unknownError, Toast.LENGTH_LONG)
    }

    override fun showPrefilledMsisdn(msisdn: String, countryCode: String) {
        msisdnField.setText(msisdn)
        countryCodeSpinner.setSelection(findCountryIndex(countryCode))
    }

    override fun showInvalidMsisdnFragment() {
        showView(ViewState.CONTENT)
        // Added without a container view, under the tag invalid_msisdn.
        val invalidMsisdnFragment = InvalidMsisdnFragment()
        supportFragmentManager.beginTransaction()
                .add(invalidMsisdnFragment, "invalid_msisdn")
                .commit()
        msisdnField.requestFocus()
    }

    override fun showGenericError() {
        ToastUtils.showToast(this, StringIds.genericError, Toast.LENGTH_LONG)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so layout inflation for this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun showView(currentView: ViewState) {
        // Exactly one of the three layouts is visible for any state. The others are GONE, so they
        // take no space.
        contentViewLayout.visibility = if (currentView === ViewState.CONTENT)
            View.VISIBLE else View.GONE
        loadingViewLayout.visibility = if (currentView === ViewState.LOADING)
            View.VISIBLE else View.GONE
        errorViewLayout.visibility = if (currentView === ViewState.ERROR)
            View.VISIBLE else View.GONE
    }

    /**
     * Mosby's delegate asks for the presenter during super.onCreate, which is why onCreate calls
     * initComponent first.
     */
    override fun createPresenter() = component!!.verifyMsisdnActivityPresenter()

    override fun getComponent() = component!!

    protected fun initComponent() {
        // The component is built once per activity instance and then reused, but injection still
        // runs on every call.
        if (component == null) {
            val builder = DaggerLoginComponent.builder()
            builder.appModule(AppModule.create(application))
            builder.activityModule(ActivityModule(this))
            component = builder.build()
        }
        component!!.inject(this)
    }

    override fun onFlowCancelled() {
        // A cancelled flow still goes through proceedAfterAuth and finishes with result code 2.
        proceedAfterAuth(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)
        navigationDelegate.setLayout(LayoutIds.verifyMsisdnActivity)
        navigationDelegate.setMenu(ViewIds.toolbar)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return navigationDelegate.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        navigationDelegate.onResume()
        // Runs on every resume, including the first, so the presenter reloads state each time the
        // screen returns to the foreground.
        presenter.refresh()
    }

    companion object {
        /**
         * The forwarded intent may be null. It is stored under the key that buildPostAuthIntent
         * reads, so the two keys must stay equal.
         */
        fun createIntent(context: Context, intent: Intent?) =
                Intent(context, VerifyMsisdnActivity::class.java).apply {
                    putExtra("no.dravanor.loyaltyapp.post_authentication_intent", intent)
                }
    }
}
