/*
 * Base fragment that defers setup until the host activity's ON_CREATE event. onViewCreated adds
 * the fragment as an observer of the activity lifecycle, and the ON_CREATE callback removes it
 * before running onActivityReady. onActivityReady fills application and broadcastManager for
 * subclasses, and onDestroy clears mCompositeDisposable.
 */
package it.brivario.meet.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.reactivex.disposables.CompositeDisposable

import it.brivario.meet.App

abstract class AbstractBaseFragment : Fragment(),
    LifecycleObserver {
    lateinit var application: App

    lateinit var broadcastManager: LocalBroadcastManager
    @JvmField
    val mCompositeDisposable = CompositeDisposable()

    open fun onActivityReady() {
        application = requireActivity().application as App
        broadcastManager = application.broadcastManager
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreateEvent() {
        activity?.lifecycle?.removeObserver(this)
        onActivityReady()
    }

    override fun onDestroy() {
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An observer added after the activity is already created still receives ON_CREATE
        // immediately, so setup runs right after the view exists.
        activity?.lifecycle?.addObserver(this)
    }
}
