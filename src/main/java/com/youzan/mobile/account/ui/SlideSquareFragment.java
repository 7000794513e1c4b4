/*
 * Shows a draggable square with a drawer that slides out behind it, plus tips text, a loading
 * spinner and a network-error panel. onViewCreated looks up every view, parks the drawer off to
 * the left, and relays each drag from the square both to the drawer's translation and to an
 * optional outside DragListener. The public state methods only work on views found there, so
 * callers must wait until the view exists; each of them except makeError checks a field first and
 * otherwise does nothing. The lifecycle overrides at the end call super and then report the same
 * event to VdsAgent.
 */
package com.youzan.mobile.account.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.account.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

@Instrumented
public final class SlideSquareFragment extends Fragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Used both by the square view, which reports drags to this fragment, and by outside code,
     * which receives the relayed calls; distance is passed through unchanged.
     */
    public interface DragListener {
        void drag(float distance);

        void startDrag();

        void endDrag();
    }

    /**
     * Only one listener is kept, and each call replaces the previous one; null is rejected by the
     * parameter check.
     */
    public final void setOnDragListener(final DragListener dragListener) {
        Intrinsics.checkParameterIsNotNull(dragListener, "dragListener");
        this.dragListener = dragListener;
    }

    /**
     * Before onViewCreated tipsText is null, so the text is dropped rather than kept for later.
     */
    public final void setTipsText(final String tips) {
        Intrinsics.checkParameterIsNotNull(tips, "tips");
        if (tipsText != null) {
            tipsText.setText(tips);
        }
    }

    /**
     * Sets the square's translation to minus its scroll offset, hides the drawer by shifting it
     * left by its own measured width, and swaps the error panel back to the content.
     */
    @SuppressWarnings("all")
    public final void goHome() {
        if (square != null && drawer != null) {
            square.setTranslationX(0 - square.getScrollX());
            drawer.setTranslationX(0 - drawer.getMeasuredWidth());
            netError.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the square, drawer, left cover and arrow to their fail drawables. Only square is
     * checked, so the other three views must already be set, which onViewCreated does together
     * with square.
     */
    @SuppressWarnings("all")
    public final void makeFail() {
        if (square != null) {
            square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_fail_background);
            drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_fail);
            leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_fail);
            arrowImage.setImageResource(R.drawable.zanaccount_wrong);
        }
    }

    /**
     * Same four swaps as makeFail, using the success drawables, under the same square-only guard.
     */
    @SuppressWarnings("all")
    public final void makeSuccess() {
        if (square != null) {
            square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_success_background);
            drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_success);
            leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_success);
            arrowImage.setImageResource(R.drawable.zanaccount_success);
        }
    }

    /**
     * Restores the normal drawables and, unlike makeFail and makeSuccess, also hides any error
     * panel shown by makeError.
     */
    @SuppressWarnings("all")
    public final void makeUsual() {
        if (square != null) {
            square.setBackgroundResource(R.drawable.zanaccount_slide_square_square_normal_background);
            drawer.setBackgroundResource(R.drawable.zanaccount_slide_square_drawer_normal);
            leftCover.setBackgroundResource(R.drawable.zanaccount_left_cover_normal);
            arrowImage.setImageResource(R.drawable.zanaccount_right);
            netError.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the spinner in place of the arrow and stops the square from sliding; stopLoading
     * undoes all three steps.
     */
    public final void startLoading() {
        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            square.forbidSliding();
        }
    }

    public final void stopLoading() {
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            square.resumeSliding();
        }
    }

    /**
     * Has no null guard, so it must run after onViewCreated. Each call installs a fresh click
     * listener that replaces the last one; a tap restores the content before running onClick, so
     * onClick may show the error again.
     */
    public final void makeError(final Function0<Unit> onClick) {
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        netError.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
                // Reports the click to VdsAgent before handling it.
                VdsAgent.onClick(this, view);
                netError.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                onClick.invoke();
            }
        });
    }

    /**
     * square, drawer, tipsText and progressbar are package-private so the property-reference
     * classes in this package can reach them; every view field stays null until onViewCreated.
     */
    DraggableRelativeLayout square;
    RelativeLayout drawer;
    AppCompatTextView tipsText;
    private RelativeLayout content;
    private RelativeLayout netError;
    private View leftCover;
    private AppCompatImageView arrowImage;
    ProgressBar progressbar;

    /**
     * Optional outside listener that may stay null; each relay checks for that.
     */
    private DragListener dragListener;


    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.zanaccount_slide_square_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Process-wide AppCompat switch that lets vector drawables load from resources on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        View squareView = view.findViewById(R.id.square);
        // Each lookup fails at once with an exception if the layout lacks the id, rather than
        // leaving a null field.
        Intrinsics.checkExpressionValueIsNotNull(squareView, "view.findViewById(R.id.square)");
        square = (DraggableRelativeLayout) squareView;
        View drawerView = view.findViewById(R.id.drawer);
        Intrinsics.checkExpressionValueIsNotNull(drawerView, "view.findViewById(R.id.drawer)");
        drawer = (RelativeLayout) drawerView;
        View tipsView = view.findViewById(R.id.tips_text);
        Intrinsics.checkExpressionValueIsNotNull(tipsView, "view.findViewById(R.id.tips_text)");
        this.tipsText = (AppCompatTextView) tipsView;
        View contentView = view.findViewById(R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "view.findViewById(R.id.content)");
        content = (RelativeLayout) contentView;
        View netErrorView = view.findViewById(R.id.net_error);
        Intrinsics.checkExpressionValueIsNotNull(netErrorView, "view.findViewById(R.id.net_error)");
        netError = (RelativeLayout) netErrorView;

        View coverView = view.findViewById(R.id.cover);
        Intrinsics.checkExpressionValueIsNotNull(coverView, "view.findViewById(R.id.cover)");
        leftCover = coverView;
        View arrowView = view.findViewById(R.id.arrow);
        Intrinsics.checkExpressionValueIsNotNull(arrowView, "view.findViewById(R.id.arrow)");
        arrowImage = (AppCompatImageView) arrowView;

        View progressView = view.findViewById(R.id.progressbar);
        Intrinsics.checkExpressionValueIsNotNull(progressView, "view.findViewById(R.id.progressbar)");
        progressbar = (ProgressBar) progressView;
        // Tints the indeterminate spinner opaque white; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        progressbar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF,
                PorterDuff.Mode.SRC_IN);

        // The measured width is 0 until layout, so hiding the drawer fully to the left is posted
        // to run later on the UI thread, once the drawer has been measured.
        drawer.post(new Runnable() {
            @Override
            public final void run() {
                drawer.setTranslationX(0 - drawer.getMeasuredWidth());
            }
        });

        // 2 dp converted to pixels, for example 4 px at density 2, and captured by the drag
        // handler below.
        int twoDp = (int) DensityUtils.INSTANCE.dp2px(view.getContext(), 2);

        square.setOnDragListener(new DragListener() {
            @Override
            public void drag(float distance) {
                // The drawer starts fully hidden and advances with the drag plus 2 dp. For
                // example, width 300 px, distance 100 and twoDp 4 give -300 + 100 + 4 = -196.
                drawer.setTranslationX(0 - drawer.getMeasuredWidth() + distance + twoDp);
                if (dragListener != null) {
                    dragListener.drag(distance);
                }
            }

            @Override
            public void startDrag() {
                if (dragListener != null) {
                    dragListener.startDrag();
                }
            }

            @Override
            public void endDrag() {
                if (dragListener != null) {
                    dragListener.endDrag();
                }
            }
        });
    }

    /**
     * Each call returns a new fragment with no arguments.
     */
    public static final SlideSquareFragment getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The static Companion field is created through this constructor with null, and the
         * argument is ignored.
         */
        public Companion(Object marker) {
            this();
        }

        public final SlideSquareFragment getInstance() {
            return new SlideSquareFragment();
        }

    }

    /**
     * This and the next three overrides call super first and then pass the same event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public  void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public  void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
