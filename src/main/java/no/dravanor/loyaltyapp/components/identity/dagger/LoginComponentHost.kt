package no.dravanor.loyaltyapp.components.identity.dagger

/** An activity that hosts the login screens gives them its component. */
interface LoginComponentHost<T> {
    fun getComponent(): T
}
