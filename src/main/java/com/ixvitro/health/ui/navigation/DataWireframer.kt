package com.ixvitro.health.ui.navigation

import com.ixvitro.health.base.BaseWireframer

/**
 * The data tab leads to no other screen.
 */
class DataWireframer : BaseWireframer()
