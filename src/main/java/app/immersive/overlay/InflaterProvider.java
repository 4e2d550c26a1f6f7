package app.immersive.overlay;

import android.content.Context;
import android.view.LayoutInflater;

import iV1iL1WWi.iV.WViiWWV1w.v11wi_2;

/**
 * Supplies a LayoutInflater for the stored context on each invoke.
 */
final class InflaterProvider extends v11wi_2<LayoutInflater> implements iV1iL1WWi.iV.iWi1Vv.vivv<LayoutInflater> {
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
