/*
 * Stand-in for the 360 game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/** The SDK's page: login, pay, forum and exit open in it. */
public class ContainerActivity extends Activity {
}
