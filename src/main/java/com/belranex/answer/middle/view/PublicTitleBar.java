/*
 * A title bar that inflates its own layout on construction: a tinted back icon, a title, and a
 * right side showing text or an icon. applyAttributes takes the initial title, right text, right
 * icon, background and back-icon colour from XML, and setters change the title and right text
 * later. The click and long-click setters attach to whichever right-side view is visible when they
 * are called, text before icon, so they must follow anything that changes that visibility.
 */
package com.belranex.answer.middle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ddjs.dwdsp.R;

import core.shared.anim.ViewAnimatorFactory;
import app.context.ClickGuard;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PublicTitleBar extends ConstraintLayout {

    /**
     * Id-to-view cache filled by getCachedView; never cleared, since the children are inflated
     * once in the constructor.
     */
    public HashMap cachedViews;

    /**
     * Runs from the constructor; the layout is inflated into this bar first, so every child lookup
     * below can find its view.
     */
    public final void applyAttributes(AttributeSet attrs) {
        inflate(this.getContext(), com.ddjs.dwdsp.R.layout.layout_public_title_bar, (ViewGroup) this);
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.PublicTitleBar);
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026styleable.PublicTitleBar)");
        // The indices are positions in R.styleable.PublicTitleBar and must follow its generated
        // order.
        String title = typedArray.getString(2);
        CharSequence rightContent = typedArray.getString(0);
        Drawable rightIconSrc = typedArray.getDrawable(1);
        Drawable rootBg = typedArray.getDrawable(3);
        // An unset colour defaults to -16777216, which is ARGB 0xFF000000, opaque black; it is
        // applied as a colour filter that tints the back icon.
        int backIconColor = typedArray.getColor(4, -16777216);
        ((ImageView) this.getCachedView(R.id.iv_back)).setColorFilter(backIconColor);
        CharSequence content = rightContent;
        boolean contentEmpty;
        if (rightContent != null && content.length() != 0) {
            contentEmpty = false;
        } else {
            contentEmpty = true;
        }

        // True only for non-empty text; otherwise the right text keeps whatever visibility its
        // layout gives it.
        if (contentEmpty ^ true) {
            TextView rightTextView = (TextView) this.getCachedView(R.id.tv_right_content);
            Intrinsics.checkNotNullExpressionValue(rightTextView, "tv_right_content");
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView = (TextView) this.getCachedView(R.id.tv_right_content);
            Intrinsics.checkNotNullExpressionValue(rightTextView, "tv_right_content");
            rightTextView.setText(rightContent);
        }

        // The icon is shown only when a drawable was supplied; the background below likewise
        // changes only when one was given.
        if (rightIconSrc != null) {
            ImageView iv_right = (ImageView) this.getCachedView(R.id.iv_right_content);
            Intrinsics.checkNotNullExpressionValue(iv_right, "iv_right_content");
            iv_right.setVisibility(View.VISIBLE);
            ((ImageView) this.getCachedView(R.id.iv_right_content)).setImageDrawable(rightIconSrc);
        }

        if (rootBg != null) {
            ConstraintLayout cl_root = (ConstraintLayout) this.getCachedView(R.id.cl_root);
            Intrinsics.checkNotNullExpressionValue(cl_root, "cl_root");
            cl_root.setBackground(rootBg);
        }

        TextView tv_title = (TextView) this.getCachedView(R.id.tv_title);
        Intrinsics.checkNotNullExpressionValue(tv_title, "tv_title");
        // Set even when no title attribute exists; a null title shows as empty text.
        tv_title.setText(title);
        typedArray.recycle();
    }

    /**
     * Null or empty text is ignored, so this can neither clear nor hide the right text; a
     * non-empty value makes it visible.
     */
    public final void setRightContent(String rightContent) {
        CharSequence content = (CharSequence) rightContent;
        boolean contentEmpty;
        if ((CharSequence) rightContent != null && content.length() != 0) {
            contentEmpty = false;
        } else {
            contentEmpty = true;
        }

        if (contentEmpty ^ true) {
            TextView rightTextView = (TextView) this.getCachedView(R.id.tv_right_content);
            if (rightTextView != null) {
                rightTextView.setVisibility(View.VISIBLE);
            }

            rightTextView = (TextView) this.getCachedView(R.id.tv_right_content);
            if (rightTextView != null) {
                rightTextView.setText((CharSequence) rightContent);
            }
        }

    }

    /**
     * Both right-side views must exist or nothing is bound. The text view wins when VISIBLE, else
     * the icon when VISIBLE; if neither is, no listener is set. Visibility is checked only now, so
     * a later change does not move the listener.
     */
    public final void setRightLongClickListener(final OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if ((TextView) this.getCachedView(R.id.tv_right_content) != null && (ImageView) this.getCachedView(R.id.iv_right_content) != null) {
            TextView rightTextView = (TextView) this.getCachedView(R.id.tv_right_content);
            if (rightTextView.getVisibility() == View.VISIBLE) {
                ViewAnimatorFactory.of((View) ((TextView) this.getCachedView(R.id.tv_right_content))).pressEffect().bindTo((View) ((TextView) this.getCachedView(R.id.tv_right_content)));
                ((TextView) this.getCachedView(R.id.tv_right_content)).setOnLongClickListener((OnLongClickListener) (new OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View it) {
                        // Returning true consumes the long press, so no ordinary click follows it;
                        // unlike the click setters, no repeated-click filter applies here.
                        listener.onClick((TextView) PublicTitleBar.this.getCachedView(R.id.tv_right_content));
                        return true;
                    }
                }));
            } else {
                ImageView rightIcon = (ImageView) this.getCachedView(R.id.iv_right_content);
                Intrinsics.checkNotNullExpressionValue(rightIcon, "iv_right_content");
                if (rightIcon.getVisibility() == View.VISIBLE) {
                    ViewAnimatorFactory.of((View) ((ImageView) this.getCachedView(R.id.iv_right_content))).pressEffect().bindTo((View) ((ImageView) this.getCachedView(R.id.iv_right_content)));
                    ((ImageView) this.getCachedView(R.id.iv_right_content)).setOnLongClickListener((OnLongClickListener) (new OnLongClickListener() {
                        @Override
                        public final boolean onLongClick(View it) {
                            listener.onClick((ImageView) PublicTitleBar.this.getCachedView(R.id.iv_right_content));
                            return true;
                        }
                    }));
                }
            }

        }
    }

    /**
     * A null or empty title is ignored, keeping whatever text the title view already shows.
     */
    public final void setTitle(String title) {
        CharSequence content = (CharSequence) title;
        boolean titleEmpty;
        if ((CharSequence) title != null && content.length() != 0) {
            titleEmpty = false;
        } else {
            titleEmpty = true;
        }

        if (titleEmpty ^ true) {
            TextView it_tv_title = (TextView) this.getCachedView(R.id.tv_title);
            if (it_tv_title != null) {
                it_tv_title.setText((CharSequence) title);
            }

        }
    }

    /**
     * Picks the target view the same way as setRightLongClickListener, but binds a normal click
     * that is dropped when ClickGuard.isFastClick reports a fast repeat.
     */
    public final void setRightClickListener(final OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if ((TextView) this.getCachedView(R.id.tv_right_content) != null && (ImageView) this.getCachedView(R.id.iv_right_content) != null) {
            TextView rightTextView = (TextView) this.getCachedView(R.id.tv_right_content);
            if (rightTextView.getVisibility() == View.VISIBLE) {
                ViewAnimatorFactory.of((View) ((TextView) this.getCachedView(R.id.tv_right_content))).pressEffect().bindTo((View) ((TextView) this.getCachedView(R.id.tv_right_content)));
                ((TextView) this.getCachedView(R.id.tv_right_content)).setOnClickListener((OnClickListener) (new OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        if (!ClickGuard.isFastClick(it)) {
                            listener.onClick((TextView) PublicTitleBar.this.getCachedView(R.id.tv_right_content));
                        }

                    }
                }));
            } else {
                ImageView rightIcon = (ImageView) this.getCachedView(R.id.iv_right_content);
                Intrinsics.checkNotNullExpressionValue(rightIcon, "iv_right_content");
                if (rightIcon.getVisibility() == View.VISIBLE) {
                    ViewAnimatorFactory.of((View) ((ImageView) this.getCachedView(R.id.iv_right_content))).pressEffect().bindTo((View) ((ImageView) this.getCachedView(R.id.iv_right_content)));
                    ((ImageView) this.getCachedView(R.id.iv_right_content)).setOnClickListener((OnClickListener) (new OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            if (!ClickGuard.isFastClick(it)) {
                                listener.onClick((ImageView) PublicTitleBar.this.getCachedView(R.id.iv_right_content));
                            }

                        }
                    }));
                }
            }

        }
    }

    /**
     * Binds the press effect and a filtered click to the back icon; the listener receives iv_back
     * as the clicked view.
     */
    public final void setBackOnClickListener(final OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ImageView backView = (ImageView) this.getCachedView(R.id.iv_back);
        ViewAnimatorFactory.of((View) backView).pressEffect().bindTo((View) ((ImageView) this.getCachedView(R.id.iv_back)));
        ImageView backButton = (ImageView) this.getCachedView(R.id.iv_back);
        if (backButton != null) {
            backButton.setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (!ClickGuard.isFastClick(it)) {
                        listener.onClick((ImageView) PublicTitleBar.this.getCachedView(R.id.iv_back));
                    }

                }
            }));
        }
    }

    public PublicTitleBar(Context context, AttributeSet attrs) {
        // Delegates with -1 as defStyleAttr; the three-argument form inflates the layout and
        // applies the attributes.
        this(context, attrs, -1);
    }

    public PublicTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyAttributes(attrs);
    }

    /**
     * Searches this bar for the id and caches the result; a cached null counts as a miss and is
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
