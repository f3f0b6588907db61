/*
 * Publishes the activity's lifecycle as a stream of ActivityEvent values, so Rx chains can be tied
 * to it. Each lifecycle callback pushes its event into a BehaviorSubject. The bind helpers hand
 * that subject to RxSchedulers to build transformers, and subclasses must supply initPresenter and
 * requestPermissions.
 */
package com.ixvitro.health.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.CheckResult
import android.support.v7.app.AppCompatActivity
import com.ixvitro.health.util.rx.ActivityEvent
import com.ixvitro.health.util.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.BehaviorSubject

abstract class Rx2AppCompatActivity : AppCompatActivity() {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a late subscriber
     * still learns the current state.
     */
    val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    @CheckResult
    fun lifecycle(): Observable<ActivityEvent> {
        // hide() exposes only an Observable, so callers cannot cast it back and push events.
        return lifecycleSubject.hide()
    }

    /**
     * @decription BaseView presenter절달
     */
    abstract fun initPresenter()

    /**
     * @decription 권한신청
     */
    abstract fun requestPermissions()

    @CheckResult
    fun <T> bindUntilEvent(event: ActivityEvent): ObservableTransformer<T, T> {
        return RxSchedulers.bindUntilEvent<T>(lifecycleSubject, event)
    }


    @CheckResult
    fun bindUntilDelay(delaySecond: Int): ObservableTransformer<Long, Long> {
        // The stop event is fixed to DESTROY.
        return RxSchedulers.bindUntilDelay(lifecycleSubject, ActivityEvent.DESTROY, delaySecond)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    @CallSuper
    override fun onPause() {
        // Teardown events are emitted before super and setup events after it, so subscribers see
        // PAUSE, STOP and DESTROY before the superclass callback runs.
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }


    @CallSuper
    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    @CallSuper
    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
    }

}
