package no.dravanor.loyaltyapp.components.identity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject

object ActivityUtils {
    /** Ends the flow that the activity is part of: its result is OK and it finishes. */
    fun finishFlow(activity: Activity) {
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
    /** The intent to start after authentication, or null when there is none or no screen of this app takes it. */
    fun intercept(intent: Intent?): Intent? =
            intent?.takeIf { it.resolveActivity(activity.packageManager)?.packageName == activity.packageName }
}
