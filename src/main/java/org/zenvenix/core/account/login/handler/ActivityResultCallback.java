/*
 * Receives an activity result's request code, result code and intent.
 */
package org.zenvenix.core.account.login.handler;

import android.content.Intent;

public interface ActivityResultCallback {

	void onResult(int requestCode, int resultCode, Intent data);

}
