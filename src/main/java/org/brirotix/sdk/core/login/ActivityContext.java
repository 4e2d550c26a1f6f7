/*
 * ContextProvider backed by an Activity that forwards permission requests and activity starts to
 * it.
 */
package org.brirotix.sdk.core.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class ActivityContext implements ContextProvider {

    Activity activity;

    public ActivityContext(Context context) {
        // The cast throws ClassCastException for a context that is not an Activity.
        // LoginHandlerFactory.create uses this class for every login type except 11.
        activity = (Activity) context;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Activity.requestPermissions exists only from API level 23, which is why this carries
     * TargetApi.
     */
    @TargetApi(23)
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public void startActivity(Intent stickersIntent) {
        activity.startActivity(stickersIntent);
    }

    public void startActivityForResult(Intent intent, int user_detail_req) {
        activity.startActivityForResult(intent, user_detail_req);
    }
}
