/*
 * Binds the cm_vip_bug_fragment_layout layout and exposes seven child views as public final fields
 * under a RelativeLayout root: three text views, a progress bar, two LinearLayout containers and a
 * TercelWebView. inflate creates the tree, optionally adds it to a parent, and passes the root to
 * bind. bind resolves each child in a fixed order and throws on the first id it cannot find.
 */
package app.pay.ui;

import app.vip.LayoutIds;
import app.vip.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ai.vip.view.WhiteProgressBar;

import org.tercel.libexportedwebview.webview.TercelWebView;

public final class BugFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelAccident;

  /**
   * The field name differs from its layout id: bind looks it up under circle_progress_bar.
   */
  @NonNull
  public final WhiteProgressBar loadingBar;

  @NonNull
  public final LinearLayout loadFailLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView tvByHand;

  @NonNull
  public final TextView tvToIndicate;

  @NonNull
  public final TercelWebView webView;

  private BugFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelAccident,
      @NonNull WhiteProgressBar loadingBar, @NonNull LinearLayout loadFailLayout,
      @NonNull LinearLayout loadingLayout, @NonNull TextView tvByHand,
      @NonNull TextView tvToIndicate, @NonNull TercelWebView webView) {
    this.rootView = rootView;
    this.cancelAccident = cancelAccident;
    this.loadingBar = loadingBar;
    this.loadFailLayout = loadFailLayout;
    this.loadingLayout = loadingLayout;
    this.tvByHand = tvByHand;
    this.tvToIndicate = tvToIndicate;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BugFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BugFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can produce matching layout params. The view is added
    // to it separately when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(LayoutIds.cm_vip_bug_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BugFragmentBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup. A layout lacking tv_by_hand, for example, leaves id at
    // ViewIds.tv_by_hand, and the message names that resource.
    int id;
    missingId: {
      id = ViewIds.cancel_accident;
      TextView cancelAccident = rootView.findViewById(id);
      if (cancelAccident == null) {
        break missingId;
      }

      id = ViewIds.circle_progress_bar;
      WhiteProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = ViewIds.load_fail_layout;
      LinearLayout loadFailLayout = rootView.findViewById(id);
      if (loadFailLayout == null) {
        break missingId;
      }

      id = ViewIds.loading_layout;
      LinearLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = ViewIds.tv_by_hand;
      TextView tvByHand = rootView.findViewById(id);
      if (tvByHand == null) {
        break missingId;
      }

      id = ViewIds.tv_to_indicate;
      TextView tvToIndicate = rootView.findViewById(id);
      if (tvToIndicate == null) {
        break missingId;
      }

      id = ViewIds.webView;
      TercelWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a layout with another root type fails here with
      // ClassCastException rather than with the missing-view error.
      return new BugFragmentBinding((RelativeLayout) rootView, cancelAccident, loadingBar,
          loadFailLayout, loadingLayout, tvByHand, tvToIndicate, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
