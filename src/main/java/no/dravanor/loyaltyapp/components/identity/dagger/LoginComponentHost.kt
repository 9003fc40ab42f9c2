/*
 * Implemented by whatever owns a component of type T, so other code can obtain it.
 */
package no.dravanor.loyaltyapp.components.identity.dagger

interface LoginComponentHost<T> {
    fun getComponent(): T
}
