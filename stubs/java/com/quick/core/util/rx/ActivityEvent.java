// Stand-in for QuickHybrid's ActivityEvent: the lifecycle events RxAppCompatActivity emits.
package com.quick.core.util.rx;

public enum ActivityEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
