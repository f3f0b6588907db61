package com.ixvitro.health.base

/**
 * Starts the other screens a presenter leads to. The screen calls onCreate once the presenter is
 * set up, and the presenter calls unregister when it is dropped.
 */
abstract class BaseWireframer {

    open fun onCreate() {}

    open fun unregister() {}
}
