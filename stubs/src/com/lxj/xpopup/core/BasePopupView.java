package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Stand-in for XPopup's popup base (not served): shows the layout of {@link #getImplLayoutId()} over
 * the activity in a full-screen dialog window, centred (at most {@link #getMaxWidth()} wide) or at
 * the bottom, on a shadow that closes it when touched (unless turned off). onCreate runs once,
 * onShow and onDismiss on each show and dismiss, onDestroy when the host activity is destroyed.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    public int shadowBgColor = 0x7F000000;
    public boolean dismissOnTouchOutside = true;
    /** The window's dialog, made on the first show. */
    public Dialog dialog;
    /** The inflated layout. */
    protected View contentView;
    private FrameLayout container;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    public View getPopupImplView() {
        return contentView;
    }

    public FrameLayout getPopupContentView() {
        return container;
    }

    public BasePopupView show() {
        if (dialog == null) {
            create();
        }
        if (!dialog.isShowing()) {
            // Shown at once here, unlike XPopup, which animates the popup in and fades in the
            // shadow.
            dialog.show();
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            onShow();
        }
        return this;
    }

    public void dismiss() {
        if (isShow()) {
            // Closed at once here; XPopup first plays its dismiss animation and calls onDismiss
            // when it ends.
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    private void create() {
        container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // getMaxWidth() is a maximum: the content is never wider than it, nor than the window.
                int max = BasePopupView.this.getMaxWidth();
                if (max > 0 && MeasureSpec.getSize(widthMeasureSpec) > max) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(widthMeasureSpec));
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
        ((LayoutParams) contentView.getLayoutParams()).gravity = getPopupGravity();
        container.addView(contentView);
        int width = getPopupWidth() > 0 ? getPopupWidth()
                : getPopupGravity() == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(container, new LayoutParams(width, height, getPopupGravity()));
        setBackgroundColor(shadowBgColor);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
        container.setClickable(true);

        dialog = new Dialog(getContext());
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(d -> {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            onDismiss();
        });
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) destroy();
            });
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        onCreate();
    }

    private void destroy() {
        dismiss();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
