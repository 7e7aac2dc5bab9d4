package com.bravalio.platform.android;

import com.bravalio.platform.android.model.XinydUser;

/**
 * Implemented by the game and handed in through CNChannelParams.setLoginListener. A channel calls
 * exactly one of these per finished login, often from a worker thread.
 */
public interface XinydLoginListener {
	void onComplete(XinydResponse response, XinydUser user);

	void onFail(int code, String message);
}
