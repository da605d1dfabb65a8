/*
 * Shows a five-star rating dialog that logs each choice through RateLogger. Tapping a star
 * animates the stars up to it and offers a feedback button for one to four stars or a rate-now
 * button for five. onCreateView binds the views and sends every click to onClick, which keeps the
 * name of the last star tapped in selectedStarName for later logs. Star animation runs on a shared
 * Handler: showStars fades the chosen stars, then posts one Runnable per star at staggered delays
 * to draw it checked, and onDestroy removes those Runnables.
 */
package com.miribex.xmirror.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miribex.xmirror.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.aurona.lib.feedback.FeedbackHelper;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView closeButton, gifIcon;
    private View rateText;
    private TextView rateNowButton, feedbackButton, rateTitle;
    private RateDialogListener listener;
    /**
     * Filled in onCreateView in order star1 to star5, so index i holds the star for rating i+1;
     * showStars and resetStars rely on that order.
     */
    private ImageView[] starViews = new ImageView[5];
    /**
     * Index 0 is the unchecked image and index 1 the checked one.
     */
    private int[] starDrawables = new int[]{
            R.drawable.rate_view_dialog_star_unchecked,
            R.drawable.rate_view_dialog_star_checked
    };
    private ImageView iconView;
    private int selectedStar = 0;
    /**
     * Changed only by a star click, so a close before any star is chosen logs "One".
     */
    private String selectedStarName = "One";
    /**
     * Read only in onCreateView, so it must be set before the view is created to have any effect.
     */
    private boolean rateHeadEnabled;

    public static String eventCategory = "photo_collage";
    public static String shareCountKey = "photo_collage_share_into_num";

    private void selectStar(int star) {
        showStars(star);
    }

    /**
     * Each view gets its own alpha animator over duration ms. The first star goes 1 to 0 and back
     * to 1, while the others go only 1 to 0 and are made opaque again when pulseStar runs for
     * them. An empty argument list does nothing.
     */
    private void fadeStars(long duration, ImageView... views) {
        if(views == null || views.length == 0){

            return;
        }
        for (View view : views) {
            Animator animator;
            if (view == starViews[0]) {
                animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f, 1f});
            } else {
                animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f});
            }
            animator.setDuration(duration).start();
        }
    }

    private void slideIn(View view) {
        // Starts one view height above its final place and moves down to it. The height is read
        // now, so a view that has not been laid out (height 0) appears without visible movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(500);
        // The animation is attached before the view becomes visible, so it plays from its first
        // frame as the view appears.
        view.setAnimation(translateAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Bounces the star from 0.9 to 1.2 to 1 on both axes over duration ms. At the same moment it
     * swaps in the checked image and restores the full alpha that fadeStars dropped.
     */
    private void pulseStar(ImageView view, long duration) {
        Animator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9f, 1.2f, 1f});
        Animator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9f, 1.2f, 1f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{scaleX, scaleY});
        set.setDuration(duration);
        set.start();
        view.setImageResource(starDrawables[1]);
        view.setAlpha(1.0f);
    }

    /**
     * Built with the fragment and tied to the looper of the thread that constructs it; every star
     * Runnable is posted here so onDestroy can cancel them.
     */
    private Handler handler = new Handler();
    private Runnable starRunnable1 = new Runnable() {
        @Override
        public void run() {
            pulseStar(starViews[0], 248);
        }
    };
    private Runnable starRunnable2 = new Runnable() {
        @Override
        public void run() {
            pulseStar(starViews[1], 248);
        }
    };
    private Runnable starRunnable3 = new Runnable() {
        @Override
        public void run() {
            pulseStar(starViews[2], 248);
        }
    };
    private Runnable starRunnable4 = new Runnable() {
        @Override
        public void run() {
            pulseStar(starViews[3], 248);
        }
    };
    private Runnable starRunnable5 = new Runnable() {
        @Override
        public void run() {
            pulseStar(starViews[4], 248);
        }
    };

    /**
     * Resets the stars above the choice to unchecked and fades the chosen ones for 186 ms, then
     * pulses each chosen star 62 ms after the one before. Example: star 3 resets indices 3 and 4,
     * fades indices 0 to 2, and pulses them at 186, 248 and 310 ms. Values outside 1 to 5 do
     * nothing.
     */
    private void showStars(int star) {
        if (star == 1) {
            resetStars(star);
            fadeStars(186, starViews[0]);
            handler.postDelayed(starRunnable1, 186);
        } else if (star == 2) {
            resetStars(star);
            fadeStars(186, starViews[0], starViews[1]);
            handler.postDelayed(starRunnable1, 186);
            handler.postDelayed(starRunnable2, 248);
        } else if (star == 3) {
            resetStars(star);
            fadeStars(186, starViews[0], starViews[1], starViews[2]);
            handler.postDelayed(starRunnable1, 186);
            handler.postDelayed(starRunnable2, 248);
            handler.postDelayed(starRunnable3, 310);
        } else if (star == 4) {
            resetStars(star);
            fadeStars(186, starViews[0], starViews[1], starViews[2], starViews[3]);
            handler.postDelayed(starRunnable1, 186);
            handler.postDelayed(starRunnable2, 248);
            handler.postDelayed(starRunnable3, 310);
            handler.postDelayed(starRunnable4, 372);
        } else if (star == 5) {
            resetStars(star);
            fadeStars(186, starViews[0], starViews[1], starViews[2], starViews[3], starViews[4]);
            handler.postDelayed(starRunnable1, 186);
            handler.postDelayed(starRunnable2, 248);
            handler.postDelayed(starRunnable3, 310);
            handler.postDelayed(starRunnable4, 372);
            handler.postDelayed(starRunnable5, 434);
        }
    }

    /**
     * Sets the stars at indices star to 4 to unchecked and leaves their alpha as it is; with star
     * 5 the loop runs zero times.
     */
    private void resetStars(int star) {
        for (int i = star; i < starViews.length; i++) {
            starViews[i].setImageResource(starDrawables[0]);
        }
    }

    /**
     * Called on every click, so the gif hint goes away after the first interaction of any kind.
     */
    private void hideGifIcon() {
        if (gifIcon != null && gifIcon.getVisibility() == View.VISIBLE) {
            gifIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Hides feedback and slides in rate-now; it is used for five stars.
     */
    private void showRateNowButton() {
        if (feedbackButton.getVisibility() != View.GONE) {
            feedbackButton.setVisibility(View.GONE);
        }

        if (rateNowButton.getVisibility() != View.VISIBLE) {
            // Slides in only when the button is not already visible, so repeated five-star taps
            // don't replay the animation.
            slideIn(rateNowButton);
        }
    }

    /**
     * Hides rate-now and slides in feedback; it is used for one to four stars.
     */
    private void showFeedbackButton() {
        if (rateNowButton.getVisibility() != View.GONE) {
            rateNowButton.setVisibility(View.GONE);
        }

        if (feedbackButton.getVisibility() != View.VISIBLE) {
            slideIn(feedbackButton);
        }
    }

    public void setRateDialogListener(RateDialogListener listener) {
        this.listener = listener;
    }

    public void setRateHeadEnabled(boolean param) {
        this.rateHeadEnabled = param;
    }

    /**
     * Every click arrives here, and the view id picks the branch; an id that is neither a button
     * nor a star returns without changing selectedStarName.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        hideGifIcon();
        // Close logs the star currently chosen and then dismisses; the listener is optional and
        // may be null.
        if (id == R.id.close) {
            RateLogger.logStarRate(selectedStarName);
            dismiss();
            if (listener != null) {
                listener.onClose();
                return;
            }
            return;
        }

        if (id == R.id.feedback) {
            RateLogger.logStarFeedback(selectedStarName);
            RateLogger.logStarRate(selectedStarName);
            RateLogger.logTimeFeedback(RateManager2.getRateTimeUser(getContext()));
            RateLogger.logSeeFeedback(RateManager2.getTotalShowCount(getContext()));

            if (listener != null) {
                listener.onFeedback();
            }
            // The return inside the try still runs the finally, so the dialog is marked rated and
            // dismissed whether FeedbackHelper starts or throws; an exception is only printed.
            try {
                try {
                    FeedbackHelper starFeedback = new FeedbackHelper(getActivity());

                    starFeedback.startFeedback();
                    return;
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            } finally {
                RateManager2.markAlreadyRated(getContext());
                dismiss();
            }
            return;
        } else if (id == R.id.rate_now) {
            // The star log uses selectedStarName, the last star tapped.
            RateLogger.logFiveStarRate();
            RateLogger.logStarRate(selectedStarName);
            RateLogger.logTimeRate(RateManager2.getRateTimeUser(getContext()));
            RateLogger.logSeeRate(RateManager2.getTotalShowCount(getContext()));
            if (listener != null) {
                listener.onRate();
            }

            // As with feedback, markAlreadyRated and dismiss sit in finally, so they run even if
            // opening the store throws.
            try {
                try {
                    RateManager.openPlayStore(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } finally {
                RateManager2.markAlreadyRated(getContext());
                dismiss();
            }
            return;
        } else {
            String starName;
            // 1 - 5
            if (id == R.id.star1) {
                starName = "One";
                // Made visible first, so the slide-in check in showFeedbackButton is false and the
                // button appears without sliding.
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
                feedbackButton.setTextColor(Color.WHITE);
                showFeedbackButton();
                selectStar(1);
            } else if (id == R.id.star2) {
                starName = "Two";
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
                feedbackButton.setTextColor(Color.WHITE);
                showFeedbackButton();
                selectStar(2);
            } else if (id == R.id.star3) {
                starName = "Three";
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
                feedbackButton.setTextColor(Color.WHITE);
                showFeedbackButton();
                selectStar(3);
            } else if (id == R.id.star4) {
                starName = "Four";
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
                feedbackButton.setTextColor(Color.WHITE);
                showFeedbackButton();
                selectStar(4);
            } else if (id == R.id.star5) {
                starName = "Five";
                // No visibility or styling is set up first, so rate-now slides in unless it is
                // already visible.
                showRateNowButton();
                selectStar(5);
            } else {
                return;
            }
            // Reached only for a star id, because every other id returns earlier.
            selectedStarName = starName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The feature must be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog leave it open; the buttons here close it through dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        View view = layoutInflater.inflate(R.layout.layout_rate_dialog_callflash, viewGroup, false);
        this.closeButton = view.findViewById(R.id.close);

        rateText = view.findViewById(R.id.rate_text);
        rateNowButton = view.findViewById(R.id.rate_now);
        feedbackButton = view.findViewById(R.id.feedback);
        this.iconView = view.findViewById(R.id.icon);
        // Swaps the default icon for the head image only when the flag was set before this call.
        if (rateHeadEnabled) {
            this.iconView.setImageResource(R.drawable.rate_view_ic_head_rate);
        }
        // Logs "Share" when the flag is set and "Home" otherwise.
        RateLogger.logPosition(rateHeadEnabled);
        rateTitle = view.findViewById(R.id.rate);
        starViews[0] = view.findViewById(R.id.star1);
        starViews[1] = view.findViewById(R.id.star2);
        starViews[2] = view.findViewById(R.id.star3);
        starViews[3] = view.findViewById(R.id.star4);
        starViews[4] = view.findViewById(R.id.star5);

        closeButton.setOnClickListener(this);
        rateNowButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);

        // All five stars share this listener, and onClick tells them apart by id.
        starViews[0].setOnClickListener(this);
        starViews[1].setOnClickListener(this);
        starViews[2].setOnClickListener(this);
        starViews[3].setOnClickListener(this);
        starViews[4].setOnClickListener(this);
        this.gifIcon = view.findViewById(R.id.icon_gif);
        // Both callbacks return false, which lets Glide go on to put the loaded gif, or its
        // failure handling, on gifIcon as usual.
        Glide.with(getActivity()).asGif().load(Integer.valueOf(R.drawable.rate_view_ic_finger_slide)).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException glideException, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(this.gifIcon);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending pulses would otherwise still run after the fragment is destroyed and would touch
        // views it no longer shows.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.starRunnable1);
            this.handler.removeCallbacks(this.starRunnable2);
            this.handler.removeCallbacks(this.starRunnable3);
            this.handler.removeCallbacks(this.starRunnable4);
            this.handler.removeCallbacks(this.starRunnable5);
        }
    }

    /**
     * onClose fires after dismiss, while onRate and onFeedback fire before the store or the
     * feedback screen is opened.
     */
    public interface RateDialogListener {
        void onClose();
        void onRate();
        void onFeedback();
    }

}
