// Stand-in for Mosby's MvpActivity and MvpPresenter: the served Mosby uses the support library.
package com.hannesdorfmann.mosby3.mvp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

interface MvpPresenter<V> {
    fun attachView(view: V)
    fun detachView()
}

abstract class MvpActivity<V, P : MvpPresenter<V>> : AppCompatActivity() {
    lateinit var presenter: P

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new presenter is made on every creation, whereas Mosby's delegate by default keeps it
        // across configuration changes.
        presenter = createPresenter().also { it.attachView(this as V) }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
