/*
 * Robolectric tests drive the identity screens against IdentityBackend, whose shared state the
 * @Before method resets and seeds with a prefilled user and one known account email. Most tests
 * start VerifyMsisdnActivity through launch, which runs setup and then idle so posted work
 * finishes. Results are read from the visible layout, the latest toast, the activity's result and
 * the requests IdentityBackend recorded. The class also subscribes itself to EventBus for the
 * magic-link test, and checks how CookieConsentManager sets the FacebookSdk and FirebaseAnalytics
 * flags.
 */
package no.dravanor.loyaltyapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import backend.IdentityBackend
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import io.reactivex.Completable
import no.dravanor.loyaltyapp.components.identity.api.IdentityApi
import no.dravanor.loyaltyapp.components.identity.api.rro.UserRRO
import no.dravanor.loyaltyapp.components.identity.login.passwordreset.*
import no.dravanor.loyaltyapp.components.identity.magicLink.MagicLinkAction.MagicLinkActionKind
import no.dravanor.loyaltyapp.components.identity.magicLink.MagicLinkEvent
import no.dravanor.loyaltyapp.components.identity.magicLink.MagicLinkFragment
import no.dravanor.loyaltyapp.components.identity.profile.CookieConsentManager
import no.dravanor.loyaltyapp.components.identity.states.verifyMsisdn.*
import no.dravanor.loyaltyapp.components.offers.views.offerDetails.OfferDetailsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun seed() = IdentityBackend.run {
        // IdentityBackend is one shared object, so its lists and offline flag must be cleared
        // before each test, or earlier requests would leak into later assertions. accountEmails is
        // a set, so adding the address again keeps a single entry.
        verificationRequests.clear(); numbersOfOtherAccounts.clear(); offline = false
        accountEmails += "kari@example.no"
        // The number and country code the first test expects to find prefilled in the form.
        user = UserRRO(msisdn = "87654321", countryCode = "45")
    }

    /**
     * setup takes the activity to resumed, and idle then runs the posted load so the first layout
     * reflects the backend's answer.
     */
    private fun launch(postAuth: Intent? = null) = Robolectric.buildActivity(VerifyMsisdnActivity::class.java,
            VerifyMsisdnActivity.createIntent(app, postAuth)).setup().also { idle() }

    /**
     * True only when the given layout is shown and the other two are hidden.
     */
    private fun VerifyMsisdnActivity.shows(view: View) = listOf(contentViewLayout, loadingViewLayout, errorViewLayout)
            .all { it.isShown == (it == view) }

    private fun VerifyMsisdnActivity.send(number: String) {
        msisdnField.setText(number)
        primaryButton.performClick()
    }

    @Test
    fun verifyMsisdnSendsThePrefilledNumberAndStartsTheFlow() = with(launch().get()) {
        assertTrue(shows(contentViewLayout))
        assertEquals("87654321", msisdnField.text.toString())
        // Skips the first character of the spinner entry and keeps the next two, which must equal
        // the seeded country code.
        assertEquals("45", countryCodeSpinner.selectedItem.toString().substring(1, 3))
        // With the flow disabled, a click only shows a toast.
        config.isVerificationFlowEnabled = false
        primaryButton.performClick()
        assertEquals("Phone verification is not available", toast())
        config.isVerificationFlowEnabled = true
        primaryButton.performClick()
        // Each request is the country code followed by the number; two identical ones must be
        // recorded once the flow is enabled.
        assertEquals(listOf("4587654321", "4587654321"), IdentityBackend.verificationRequests)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertTrue(isFinishing)
    }

    @Test
    fun verifyMsisdnShowsEachErrorAndRetries() {
        // Offline makes the first load fail with IOException, so the error layout stays until
        // retry succeeds.
        IdentityBackend.offline = true
        with(launch().get()) {
            assertTrue(shows(errorViewLayout))
            IdentityBackend.offline = false
            errorRetryButton.performClick()
            assertTrue(shows(contentViewLayout))
            // An empty number must focus and shake the field.
            send("")
            assertTrue(msisdnField.hasFocus() && msisdnField.animation != null)
            send("123")
            // idle runs the posted fragment transaction before the dialog is looked up by its tag.
            idle()
            assertNotNull(supportFragmentManager.findFragmentByTag("invalid_msisdn"))
            // IdentityBackend answers a number in this set with ApiException 409, which appears as
            // the not-valid toast.
            IdentityBackend.numbersOfOtherAccounts += "4512345678"
            send("12345678")
            assertEquals("This phone number is not valid", toast())
            IdentityBackend.offline = true
            // Offline failures give the no-connection toast.
            send("12345678")
            assertEquals("No connection. Try again later", toast())
            // Delegates every call to IdentityBackend except the verification request, which fails
            // with an exception that is neither ApiException nor IOException, so the generic
            // message is expected.
            VerifyMsisdnPresenter(object : IdentityApi by IdentityBackend {
                override fun requestMsisdnVerification(msisdn: String) = Completable.error(IllegalStateException())
            }).apply { attachView(this@with) }.requestVerification("4712345678")
            assertEquals("Something went wrong", toast())
        }
    }

    @Test
    fun aVerifiedNumberGoesOnAfterAuthentication() {
        // An already verified user skips the form: the post-auth intent is started, the result
        // code is 2 and the activity finishes.
        IdentityBackend.user = UserRRO(msisdnVerified = true)
        with(launch(Intent(app, OfferDetailsActivity::class.java)).get()) {
            assertEquals(OfferDetailsActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
            assertEquals(2, shadowOf(this).resultCode)
            assertTrue(isFinishing)
        }
    }

    @Test
    fun passwordResetSendsTheEmailOrShakesAndKeepsTheDialog() {
        val controller = launch()
        // idle lets the dialog fragment show before its AlertDialog is read.
        val reset = PasswordResetDialog.newInstance("kari@example.no").also { it.showDialog(controller.get()) }
        idle()
        val dialog = reset.dialog as AlertDialog
        fun confirm(email: String) {
            reset.emailField.setText(email)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        assertEquals("kari@example.no", reset.emailField.text.toString())
        // An invalid address shakes the field and leaves the dialog open.
        confirm("kari")
        assertTrue(dialog.isShowing && reset.emailField.animation != null)
        // An unknown address makes IdentityBackend throw ApiException 404 "No such account", and
        // that message becomes the toast.
        confirm("ola@example.no")
        assertEquals("No such account", toast())
        // Pausing and resuming the host must keep the typed address.
        controller.pause().resume()
        assertEquals("ola@example.no", reset.emailField.text.toString())
        // A known address succeeds: the dialog closes and the host activity finishes.
        confirm("kari@example.no")
        assertEquals("Check your inbox to reset your password", toast())
        assertTrue(!dialog.isShowing && controller.get().isFinishing)
        // Clears the earlier shake so the null check below sees only what the detached presenter
        // does.
        reset.emailField.clearAnimation()
        // Attach and then detach before requestReset: a request made after detaching must not
        // animate the field.
        PasswordResetPresenter(IdentityBackend).apply { attach(reset); detach() }.requestReset("kari")
        assertNull(reset.emailField.animation)
    }

    /**
     * JUnit creates a new test instance for each method, so this list starts empty in every test.
     */
    private val events = mutableListOf<MagicLinkEvent>()

    @Subscribe
    fun on(event: MagicLinkEvent) {
        events += event
    }

    @Test
    fun magicLinkSendPostsOneEvent() = with(launch().get()) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, MagicLinkFragment()).commitNow()
        // Registered only around the click, so only events posted while the click is handled are
        // collected.
        EventBus.getDefault().register(this@IdentityTest)
        findViewById<View>(R.id.magicLinkSendButton).performClick()
        EventBus.getDefault().unregister(this@IdentityTest)
        assertEquals(listOf(MagicLinkEvent(MagicLinkActionKind.SEND_BUTTON)), events)
    }

    private fun applyConsents(user: UserRRO): List<Boolean?> {
        CookieConsentManager(app).applyUserConsents(user)
        // Reads back the flags that CookieConsentManager set on FacebookSdk and FirebaseAnalytics.
        return listOf(FacebookSdk.trackingEnabled, FirebaseAnalytics.getInstance(app).collectionEnabled)
    }

    /**
     * Builds a user whose consents map cookie_tracking to a map holding status.
     */
    private fun tracking(status: Any) = UserRRO(UserRRO.Consents(hashMapOf("cookie_tracking" to hashMapOf("status" to status))))

    @Test
    fun cookieConsentTurnsTrackingOnAndOff() {
        assertEquals(listOf(true, true), applyConsents(tracking(true)))
        // The string "yes" must also count as consent.
        assertEquals(listOf(true, true), applyConsents(tracking("yes")))
        assertEquals(listOf(false, false), applyConsents(tracking(false)))
        // The same structure as JSON, with consents nested twice, parsed by Gson.
        val json = """{"consents":{"consents":{"cookie_tracking":{"status":true}}}}"""
        assertEquals(listOf(true, true), applyConsents(Gson().fromJson(json, UserRRO::class.java)))
        // With no cookie_tracking entry, both trackers are turned off.
        assertEquals(listOf(false, false), applyConsents(UserRRO(UserRRO.Consents(hashMapOf()))))
    }
}
