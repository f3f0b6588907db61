package com.ixvitro.health.ui.main

import com.ixvitro.health.base.BaseWireframer

/**
 * MainActivity opens its pages itself, and a login that must be redone reaches the login screen
 * through HttpCallback, so nothing is routed here yet.
 */
class MainWireframer : BaseWireframer()
