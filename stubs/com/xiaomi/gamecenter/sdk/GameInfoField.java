/*
 * Stand-in for the Xiaomi game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.xiaomi.gamecenter.sdk;

/** Named only by the channel's library check. */
public class GameInfoField {
}
