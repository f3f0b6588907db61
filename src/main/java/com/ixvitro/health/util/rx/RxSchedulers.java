package com.ixvitro.health.util.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers binding a stream to an activity's lifecycle: the work runs on an I/O thread, the
 * results arrive on the main thread, and the stream completes when the lifecycle emits the event.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> bindUntilEvent(final Observable<ActivityEvent> lifecycle,
                                                                 final ActivityEvent event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(lifecycle.filter(new Predicate<ActivityEvent>() {
                            @Override
                            public boolean test(ActivityEvent current) {
                                return current == event;
                            }
                        }));
            }
        };
    }

    /**
     * The stream's items delayed by delaySecond seconds, bound like bindUntilEvent.
     */
    public static ObservableTransformer<Long, Long> bindUntilDelay(final Observable<ActivityEvent> lifecycle,
                                                                   final ActivityEvent event, final int delaySecond) {
        return new ObservableTransformer<Long, Long>() {
            @Override
            public ObservableSource<Long> apply(Observable<Long> upstream) {
                return upstream.delay(delaySecond, TimeUnit.SECONDS)
                        .compose(RxSchedulers.<Long>bindUntilEvent(lifecycle, event));
            }
        };
    }
}
