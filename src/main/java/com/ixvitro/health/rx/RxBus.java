/*
 * One process-wide PublishSubject carries every event. post feeds it, subscribe2 filters it by
 * class, and a table keyed by owner holds subscriptions so they can be ended in one call.
 */
package com.ixvitro.health.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus. Subscribers get the events of their type posted after they subscribe, on the
 * main thread. Subscriptions kept under an owner (an activity, say) end together in
 * removeDisposables.
 */
public class RxBus {

    private static RxBus instance;

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private final Map<Object, CompositeDisposable> mDisposables = new HashMap<>();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * ofType keeps the events that are instances of type, subclasses included. The returned
     * Disposable is tracked only if it is passed to addDisposable.
     */
    public <T> Disposable subscribe2(Class<T> type, Consumer<T> onNext, Consumer<Throwable> onError) {
        return mBus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }

    public synchronized void addDisposable(Object owner, Disposable disposable) {
        CompositeDisposable disposables = mDisposables.get(owner);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            mDisposables.put(owner, disposables);
        }
        disposables.add(disposable);
    }

    public synchronized void removeDisposables(Object owner) {
        // The owner's entry is removed before it is disposed. A later addDisposable for the same
        // owner therefore starts a fresh CompositeDisposable, rather than reusing a disposed one
        // that would dispose every addition at once.
        CompositeDisposable disposables = mDisposables.remove(owner);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
