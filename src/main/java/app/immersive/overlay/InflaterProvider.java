/*
 * Kotlin zero-argument function that returns LayoutInflater.from for the captured context on each
 * invoke; super(0) declares arity zero.
 */
package app.immersive.overlay;

import android.content.Context;
import android.view.LayoutInflater;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InflaterProvider extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {
    final Context context;

    @Override
    public final LayoutInflater invoke() {
        return LayoutInflater.from(context);
    }

    InflaterProvider(final Context context) {
        super(0);
        this.context = context;
    }
}
