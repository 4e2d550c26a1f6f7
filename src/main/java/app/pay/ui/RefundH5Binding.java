/*
 * Checks that the cm_vip_refund_h5_activity layout has all its required children and wraps its
 * RelativeLayout root. bind looks up a progress bar, a TercelWebView, an included title bar and a
 * loading text. The title bar goes through TitleBarBinding.bind, so its own two children are
 * checked too. Only the root is kept and returned by getRoot.
 */
package app.pay.ui;

import app.vip.LayoutIds;
import app.vip.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ai.vip.view.WhiteProgressBar;

import org.tercel.libexportedwebview.webview.TercelWebView;

public final class RefundH5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RefundH5Binding(@NonNull RelativeLayout rootView,
      @NonNull WhiteProgressBar circleProgressBar, @NonNull TercelWebView liteBrowserView,
      @NonNull TitleBarBinding titleBarLayout, @NonNull TextView tvLoading) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefundH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefundH5Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, then added to parent only when attachToParent is true; parent
    // must be non-null in that case.
    View root = inflater.inflate(LayoutIds.cm_vip_refund_h5_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefundH5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.circle_progress_bar;
      WhiteProgressBar circleProgressBar = rootView.findViewById(id);
      if (circleProgressBar == null) {
        break missingId;
      }

      id = ViewIds.lite_browser_view;
      TercelWebView liteBrowserView = rootView.findViewById(id);
      if (liteBrowserView == null) {
        break missingId;
      }

      id = ViewIds.title_bar_layout;
      View titleBarLayout = rootView.findViewById(id);
      if (titleBarLayout == null) {
        break missingId;
      }
      // A missing titlebar_left or titlebar_text is reported by TitleBarBinding.bind under its own
      // id, before tv_loading is checked.
      TitleBarBinding binding_titleBarLayout = TitleBarBinding.bind(titleBarLayout);

      id = ViewIds.tv_loading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      return new RefundH5Binding((RelativeLayout) rootView, circleProgressBar, liteBrowserView,
          binding_titleBarLayout, tvLoading);
    }
    // id still holds the last id tried, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
