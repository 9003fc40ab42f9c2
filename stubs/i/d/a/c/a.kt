// Stand-in for the MVP base activity of a library that no registry serves under this name: it
// creates the presenter once through K(), attaches the activity to it and detaches it on destroy.
package i.d.a.c

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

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
