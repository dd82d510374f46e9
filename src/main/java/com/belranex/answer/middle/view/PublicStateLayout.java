/*
 * A state container built from its XML children that exposes a retry button, passing clicks that
 * are not fast repeats to a caller's listener. Children are found through an id-keyed cache.
 */
package com.belranex.answer.middle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ddjs.dwdsp.R;

import core.shared.anim.ViewAnimatorFactory;
import app.context.ClickGuard;

import java.util.HashMap;

public final class PublicStateLayout extends ConstraintLayout {
    public HashMap cachedViews;

    public final void initViews() {
    }

    /**
     * tv_retry must be among the inflated children, because the lookup result is used without a
     * null check; the listener receives tv_retry itself.
     */
    public final void setOnRetryClickListener(final OnClickListener listener) {
        ((TextView) this.getCachedView(R.id.tv_retry)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!ClickGuard.isFastClick(it)) {
                    listener.onClick((TextView) PublicStateLayout.this.getCachedView(R.id.tv_retry));
                }

            }
        });
        ViewAnimatorFactory.of(this.getCachedView(R.id.tv_retry)).pressEffect().bindTo(this.getCachedView(R.id.tv_retry));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children are attached, so child lookups from here on can find their
        // views.
        this.initViews();
    }

    public PublicStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PublicStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null result is stored but treated as a miss, so a lookup made before inflation finishes is
     * retried later.
     */
    public View getCachedView(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }
}
