/*
 * A form row that inflates its own layout on construction and configures it from XML attributes: a
 * title, optional right-hand text, and whether a right icon, a tip mark and a bottom line show.
 * setRightText changes the right text later, getRightText hands out its TextView, and
 * setItemOnClickListener makes the whole row clickable with a press effect and a repeated-click
 * filter. Child views come from an id-keyed cache filled on first use.
 */
package com.belranex.answer.middle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ddjs.dwdsp.R;

import core.shared.anim.ViewAnimatorFactory;
import app.context.ClickGuard;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PublicForm extends ConstraintLayout {
    /**
     * Id-to-view cache, created lazily by getCachedView and never cleared, since the children are
     * inflated once.
     */
    public HashMap cachedViews;

    /**
     * Runs from the constructor; inflate attaches the layout's views to this row before any of
     * them is looked up.
     */
    public final void applyAttributes(AttributeSet attrs) {
        inflate(this.getContext(), com.ddjs.dwdsp.R.layout.layout_public_form, (ViewGroup) this);
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.PublicForm);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026, R.styleable.PublicForm)");
        // The indices are positions in R.styleable.PublicForm and must follow its generated order.
        // Defaults: right icon shown, bottom line shown, tip mark hidden.
        String title = typedArray.getString(1);
        CharSequence rightContent = typedArray.getString(0);
        boolean rightIconVisible = typedArray.getBoolean(4, true);
        boolean bottomLineVisible = typedArray.getBoolean(3, true);
        boolean rightTipMarkVisible = typedArray.getBoolean(2, false);
        ImageView rightIcon = (ImageView) this.getCachedView(R.id.iv_form_right_icon);
        if (rightIcon != null) {
            rightIcon.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        }

        ImageFilterView tipMark = (ImageFilterView) this.getCachedView(R.id.iv_form_tip_mark);
        if (tipMark != null) {
            tipMark.setVisibility(rightTipMarkVisible ? View.VISIBLE : View.GONE);
        }

        View bottomLine = this.getCachedView(R.id.view_form_bottom_line);
        Intrinsics.checkNotNullExpressionValue(bottomLine, "view_form_bottom_line");
        // A hidden bottom line becomes INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.INVISIBLE);
        TextView titleView = (TextView) this.getCachedView(R.id.tv_form_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "tv_form_title");
        titleView.setText(title);
        boolean rightContentEmpty;
        if (rightContent != null && rightContent.length() != 0) {
            rightContentEmpty = false;
        } else {
            rightContentEmpty = true;
        }

        TextView subTitle;
        // True when the right text is empty: for "" rightContentEmpty is true, true ^ true is
        // false, and the negation gives true, so the subtitle goes INVISIBLE and keeps its space.
        if (!(rightContentEmpty ^ true)) {
            subTitle = (TextView) this.getCachedView(R.id.tv_form_sub_title);
            Intrinsics.checkNotNullExpressionValue(subTitle, "tv_form_sub_title");
            subTitle.setVisibility(View.INVISIBLE);
        } else {
            subTitle = (TextView) this.getCachedView(R.id.tv_form_sub_title);
            Intrinsics.checkNotNullExpressionValue(subTitle, "tv_form_sub_title");
            subTitle.setVisibility(View.VISIBLE);
            TextView subTitleText = (TextView) this.getCachedView(R.id.tv_form_sub_title);
            Intrinsics.checkNotNullExpressionValue(subTitleText, "tv_form_sub_title");
            subTitleText.setText(rightContent);
        }

        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        typedArray.recycle();
    }

    /**
     * Null or empty text is ignored and the previous text and visibility stay, so this cannot
     * clear or hide the right text.
     */
    public final void setRightText(String rightContent) {
        CharSequence content = (CharSequence) rightContent;
        boolean contentEmpty;
        if ((CharSequence) rightContent != null && content.length() != 0) {
            contentEmpty = false;
        } else {
            contentEmpty = true;
        }

        if (contentEmpty ^ true) {
            TextView subTitle = (TextView) this.getCachedView(R.id.tv_form_sub_title);
            Intrinsics.checkNotNullExpressionValue(subTitle, "tv_form_sub_title");
            subTitle.setVisibility(View.VISIBLE);
            TextView subTitleText = (TextView) this.getCachedView(R.id.tv_form_sub_title);
            Intrinsics.checkNotNullExpressionValue(subTitleText, "tv_form_sub_title");
            subTitleText.setText((CharSequence) rightContent);
        }

    }

    /**
     * Returns the TextView itself, not its text, so callers can restyle it or read its current
     * value.
     */
    public final TextView getRightText() {
        TextView subTitle = (TextView) this.getCachedView(R.id.tv_form_sub_title);
        Intrinsics.checkNotNullExpressionValue(subTitle, "tv_form_sub_title");
        return subTitle;
    }

    /**
     * Binds a press animation to the row and forwards clicks to listener with the row as the view.
     * A click is dropped when ClickGuard.isFastClick reports it, and a later call replaces the
     * previous listener.
     */
    public final void setItemOnClickListener(final OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ViewAnimatorFactory.of((ConstraintLayout) this.getCachedView(R.id.cl_form)).pressEffect().bindTo((ConstraintLayout) this.getCachedView(R.id.cl_form));
        ConstraintLayout itemView = (ConstraintLayout) this.getCachedView(R.id.cl_form);
        if (itemView != null) {
            itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (!ClickGuard.isFastClick(it)) {
                        listener.onClick((ConstraintLayout) PublicForm.this.getCachedView(R.id.cl_form));
                    }

                }
            }));
        }

    }

    public PublicForm(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr; the three-argument form then applies the attributes.
        this(context, attrs, -1);
    }

    public PublicForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(attrs);
    }

    /**
     * Searches this row for the id and caches the result; a cached null counts as a miss and is
     * searched for again.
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
