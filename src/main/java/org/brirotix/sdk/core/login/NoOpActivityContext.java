/*
 * ContextProvider that LoginHandlerFactory uses for login type 11. It returns the given context,
 * which need not be an Activity, and its permission and activity-start methods do nothing.
 */
package org.brirotix.sdk.core.login;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class NoOpActivityContext implements ContextProvider {

    Context context;

    public NoOpActivityContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
        // do nothing
    }

    public void startActivity(Intent intent) {
        //do nothing
    }

    public void startActivityForResult(Intent intent, int user_detail_req) {
        // do nothing
    }
}
