package com.ixvitro.health.util.rx;

/**
 * Lifecycle events of Rx2AppCompatActivity.
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
