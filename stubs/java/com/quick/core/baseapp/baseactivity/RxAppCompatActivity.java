// Stand-in for QuickHybrid's RxAppCompatActivity: binds Rx streams to the activity's lifecycle.
package com.quick.core.baseapp.baseactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quick.core.util.rx.ActivityEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class RxAppCompatActivity extends AppCompatActivity {

    /**
     * Replays the latest event, so a stream bound after its event has passed ends at once.
     */
    private final BehaviorSubject<ActivityEvent> mLifecycleSubject = BehaviorSubject.create();

    /**
     * Subscribes on the io scheduler, delivers on the main thread and completes the stream when the
     * activity reaches the given event.
     */
    public <T> ObservableTransformer<T, T> bindUntilEvent(final ActivityEvent event) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(mLifecycleSubject.filter(e -> e == event));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        mLifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
