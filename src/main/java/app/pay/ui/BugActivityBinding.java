/*
 * Binds the cm_vip_bug_activity_layout layout, whose FrameLayout root must contain a
 * FragmentContainerView with id fragment_container. inflate builds the view tree and bind checks
 * for that child; afterwards only the root is reachable, through getRoot.
 */
package app.pay.ui;

import app.vip.LayoutIds;
import app.vip.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class BugActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BugActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BugActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BugActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to parent only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.cm_vip_bug_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BugActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.fragment_container;
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new BugActivityBinding((FrameLayout) rootView, fragmentContainer);
    }
    // Reached only through break missingId; the resource name of the absent id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
