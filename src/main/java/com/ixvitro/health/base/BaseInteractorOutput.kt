/*
 * Marker interface with no members, for interactor output types.
 */
package com.ixvitro.health.base

interface BaseInteractorOutput {


}
