/*
 * Validates an included title bar whose RelativeLayout root must contain an ImageView
 * titlebar_left and a TextView titlebar_text, and keeps only the root. It has no inflate method;
 * RefundH5Binding.bind calls bind with the view found under title_bar_layout.
 */
package app.pay.ui;

import app.vip.ViewIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView titlebarLeft,
      @NonNull TextView titlebarText) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.titlebar_left;
      ImageView titlebarLeft = rootView.findViewById(id);
      if (titlebarLeft == null) {
        break missingId;
      }

      id = ViewIds.titlebar_text;
      TextView titlebarText = rootView.findViewById(id);
      if (titlebarText == null) {
        break missingId;
      }

      return new TitleBarBinding((RelativeLayout) rootView, titlebarLeft, titlebarText);
    }
    // Reached only when a lookup returns null. The last id assigned names the missing view:
    // titlebar_text, for example, when only the left image exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
