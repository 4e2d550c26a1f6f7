/*
 * Base activity for ViewBinding screens. onCreate runs the steps in a fixed order: onPreCreate,
 * the platform onCreate, inflateBinding, setContentView with the binding root, onViewCreated and
 * finally onViewReady. Subclasses must supply the inflation and view setup, and may override the
 * two empty hooks.
 */
package com.ai.vip.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public abstract class BaseBindingActivity<T extends ViewBinding> extends AppCompatActivity {
    protected T binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can act before the platform creates the
        // activity.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        binding = inflateBinding(getLayoutInflater());
        setContentView(this.binding.getRoot());
        onViewCreated(this.binding, savedInstanceState);
        onViewReady();
    }

    protected void onPreCreate(@Nullable Bundle savedInstanceState) {
    }

    @NonNull
    protected abstract T inflateBinding(@NonNull LayoutInflater inflater);

    protected abstract void onViewCreated(@NonNull T binding, @Nullable Bundle savedInstanceState);

    protected void onViewReady() {
    }

    @NonNull
    protected T getBinding() {
        // Throws NullPointerException if called before onCreate has assigned binding.
        return Objects.requireNonNull(this.binding);
    }
}
