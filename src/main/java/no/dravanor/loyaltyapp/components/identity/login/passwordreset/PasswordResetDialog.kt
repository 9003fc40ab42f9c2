/*
 * Shows a dialog for requesting a password reset by email and acts as the view for
 * PasswordResetPresenter. When the positive button is tapped, the typed email goes to
 * requestReset, and the presenter reports back through showEmailSent, showError, animateEmailField
 * and onResetSuccess. Dependencies are injected in onCreate from the LoginComponent of the hosting
 * activity. The presenter is attached in onResume and detached in onPause, so its callbacks reach
 * the dialog only while it is resumed. Create it through newInstance so the starting email is in
 * the arguments.
 */
package no.dravanor.loyaltyapp.components.identity.login.passwordreset

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import no.dravanor.loyaltyapp.components.identity.ActivityUtils
import no.dravanor.loyaltyapp.components.identity.AnimationIds
import no.dravanor.loyaltyapp.components.identity.LayoutIds
import no.dravanor.loyaltyapp.components.identity.LoginConfig
import no.dravanor.loyaltyapp.components.identity.StringIds
import no.dravanor.loyaltyapp.components.identity.ViewIds
import no.dravanor.loyaltyapp.components.identity.dagger.LoginComponentHost
import no.dravanor.loyaltyapp.components.identity.dagger.components.LoginComponent
import commons.ui.BaseDialogFragment
import commons.ui.ErrorMessageFactory
import commons.ui.ToastUtils

class PasswordResetDialog : BaseDialogFragment(),
        View.OnClickListener, PasswordResetView {
    @set :Inject lateinit var passwordResetPresenter: PasswordResetPresenter
    @set :Inject lateinit var config: LoginConfig
    @set :Inject lateinit var errorMessageFactory: ErrorMessageFactory
    /**
     * Assigned in onResume, so it must not be read before the dialog's first resume.
     */
    lateinit var emailField: EditText
    private var component: LoginComponent? = null

    private fun injectComponent() {
        if (component == null) {
            // The component is looked up from the host activity only once, and later calls reuse
            // the cached one.
            val host = activity as? LoginComponentHost<LoginComponent>
            component = host?.getComponent()
        }
        component!!.inject(this)
    }

    override fun showEmailSent() {
        ToastUtils.showToast(activity, StringIds.passwordResetEmailSent, Toast.LENGTH_SHORT)
    }

    override fun onClick(view: View) {
        passwordResetPresenter.requestReset(emailField.text.toString())
    }

    fun showDialog(activity: AppCompatActivity) {
        show(activity.supportFragmentManager, TAG)
    }

    override fun showError(throwable: Throwable) {
        ToastUtils.showTextToast(activity, errorMessageFactory.messageFor(throwable), Toast.LENGTH_SHORT)
    }

    override fun onResetSuccess() {
        ToastUtils.showToast(activity, StringIds.passwordResetSuccess, Toast.LENGTH_SHORT)
        // Closes the dialog. It then ends the whole flow through ActivityUtils.finishFlow, but
        // only when config.isFlowEnabled is set and the dialog is still attached to an activity.
        dialog?.dismiss()
        (if(config.isFlowEnabled) activity else null)?.let(ActivityUtils::finishFlow)
    }

    private fun animateView(view: View?) {
        view?.startAnimation(AnimationUtils.loadAnimation(activity, AnimationIds.invalidInput))
    }

    override fun animateEmailField() {
        animateView(emailField)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectComponent()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView =
                LayoutInflater.from(activity).inflate(LayoutIds.passwordResetDialog, null, false)

        // Both buttons get null listeners here, and the positive one is wired in onResume.
        val dialog = AlertDialog.Builder(activity)
                .setTitle(StringIds.passwordResetTitle)
                .setView(dialogView)
                .setNegativeButton(StringIds.passwordResetCancel, null)
                .setPositiveButton(StringIds.passwordResetConfirm, null)
                .create()
        configureDialog(dialog)
        return dialog
    }

    override fun onPause() {
        super.onPause()

        passwordResetPresenter.detach()
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog as AlertDialog
        // AlertDialog buttons exist only once the dialog is shown, so this is done in onResume.
        // Replacing the button's own listener also stops a tap from closing the dialog, which then
        // closes through onResetSuccess or cancel.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this)
        passwordResetPresenter.attach(this)
        val field = dialog.findViewById<EditText>(ViewIds.passwordResetEmail)

        // Prefills from the arguments only when the field is empty, so text the user already typed
        // survives a pause and resume.
        if(field.text.isNullOrEmpty())
            field.setText(arguments?.getString(ARGS_EMAIL_KEY))
        emailField = field
    }

    companion object {
        private val TAG = PasswordResetDialog::class.java.simpleName
        private val ARGS_EMAIL_KEY = "ARGS_EMAIL"

        fun newInstance(email: String): PasswordResetDialog {
            val dialog = PasswordResetDialog()
            val args = Bundle()
            // Kept in the arguments so the email survives the fragment being recreated.
            args.putString(ARGS_EMAIL_KEY, email)
            dialog.arguments = args
            return dialog
        }
    }
}
