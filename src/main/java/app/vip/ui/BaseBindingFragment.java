/*
 * Gives subclasses a view binding that exists only between onCreateView and onDestroyView. The
 * subclass inflates it, receives it in onBindingCreated once the view is created, and reaches it
 * later through requireBinding.
 */
package app.vip.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

/**
 * 视图绑定基类
 */
public abstract class BaseBindingFragment<T extends ViewBinding> extends LazyFragment {

    /** 绑定 */
    @Nullable private T binding;

    /** 获取绑定 */
    @NonNull
    protected T requireBinding() {
        // Throws NullPointerException when called before the view is created or after it is
        // destroyed.
        return Objects.requireNonNull(binding);
    }

    /** 创建绑定 */
    @NonNull
    protected abstract T inflateBinding(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup container);

    /** 在绑定后 */
    protected abstract void onBindingCreated(@NonNull T binding,
                                              @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    @CallSuper
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = inflateBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // Cleared before the superclass teardown, so the fragment no longer holds the old view
        // hierarchy once it is destroyed.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the subclass hook receives the binding that was just inflated.
        onBindingCreated(requireBinding(), savedInstanceState);
    }
}
