// Stand-in: the presenter type that the MVP base activity a attaches its view to.
package i.d.a.c

interface MvpPresenter<V> {
    fun attach(view: V)
    fun detach()
}
