/*
 * Shows the magic-link screen and turns a tap on its send button into a MagicLinkEvent of kind
 * SEND_BUTTON, posted on the injected EventBus. Whatever subscribes to that event does the actual
 * work. The EventBus comes from the LoginComponent of the hosting activity.
 */
package no.dravanor.loyaltyapp.components.identity.magicLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import javax.inject.Inject
import no.dravanor.loyaltyapp.components.identity.LayoutIds
import no.dravanor.loyaltyapp.components.identity.ViewIds
import no.dravanor.loyaltyapp.components.identity.dagger.LoginComponentHost
import no.dravanor.loyaltyapp.components.identity.dagger.components.LoginComponent
import org.greenrobot.eventbus.EventBus

class MagicLinkFragment : Fragment() {
    @set :Inject lateinit var eventBus: EventBus
    private var component: LoginComponent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate so eventBus is set before any lifecycle code runs. The
        // activity must implement LoginComponentHost, otherwise the cast throws.
        injectComponent()
        super.onCreate(savedInstanceState)
    }

    private fun injectComponent() {
        val host = activity as LoginComponentHost<LoginComponent>
        component = host.getComponent()
        component?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val buttonSend = view.findViewById<Button>(ViewIds.magicLinkSendButton)

        buttonSend.setOnClickListener(fun(view: View) {
            onSendClick(view)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.magicLinkFragment, container, false)
    }

    private fun onSendClick(view: View) {
        eventBus.post(MagicLinkEvent(MagicLinkAction.MagicLinkActionKind.SEND_BUTTON))
    }
}
