/*
 * Empty class with no fields or methods.
 */
package com.ixvitro.health.network;

public class Placeholder {
}
