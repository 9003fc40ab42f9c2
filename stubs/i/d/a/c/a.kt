// Stand-in for an MVP base activity, and its presenter type, that no registry serves.
package i.d.a.c

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

interface MvpPresenter<V> {
    fun attach(view: V)
    fun detach()
}

abstract class a<V, P : MvpPresenter<V>> : AppCompatActivity() {
    private var presenter: P? = null

    abstract fun K(): P

    fun q1(): P = presenter!!

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = K().also { it.attach(this as V) }
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }
}
