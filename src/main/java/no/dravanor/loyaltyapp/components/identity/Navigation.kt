/*
 * Navigation helpers for the identity flow: finishing with success, opening the app's launcher
 * screen, and keeping only intents aimed at this app.
 */
package no.dravanor.loyaltyapp.components.identity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject

object ActivityUtils {
    fun finishFlow(activity: Activity) {
        // The result is set before finish so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

object FlowCompleter {
    fun start(activity: Activity) = ActivityUtils.finishFlow(activity)
}

class LauncherNavigator @Inject constructor(private val activity: AppCompatActivity) {
    fun navigateToLauncher() {
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let(activity::startActivity)
    }
}

class PostAuthIntentInterceptor @Inject constructor(private val activity: AppCompatActivity) {
    /**
     * Keeps the intent only if it resolves to an activity in this app's own package; a null intent
     * or any outside target gives null.
     */
    fun intercept(intent: Intent?): Intent? =
            intent?.takeIf { it.resolveActivity(activity.packageManager)?.packageName == activity.packageName }
}
