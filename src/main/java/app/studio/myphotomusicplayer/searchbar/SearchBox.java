package app.studio.myphotomusicplayer.searchbar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.searchbar.animation.ReverseInterpolator;
import app.studio.myphotomusicplayer.searchbar.animation.RevealAnimator;
import app.studio.myphotomusicplayer.searchbar.animation.SupportAnimator;

/**
 * A search box shown over the toolbar: a back arrow, a text field with the search IME action and
 * a mic button that clears the text, or starts speech recognition when there is none. It stays
 * invisible until revealFromMenuItem.
 */
public class SearchBox extends RelativeLayout {

    private static final int VOICE_RECOGNITION_CODE = 1234;
    private static final int ANIMATION_DURATION = 300;

    private final LinearLayout mRoot;
    private final EditText mSearch;
    private final ImageView mMic;
    private SearchListener mListener;
    private Activity mActivity;
    private int mRevealX;
    private int mRevealY;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);

        mRoot = new LinearLayout(context);
        mRoot.setGravity(Gravity.CENTER_VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        ViewCompat.setElevation(mRoot, 4 * density);

        ImageView back = new ImageView(context);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchClosed();
                }
            }
        });

        mSearch = new EditText(context);
        mSearch.setSingleLine(true);
        mSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearch.setHint(android.R.string.search_go);
        mSearch.setBackgroundColor(Color.TRANSPARENT);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMic();
                if (mListener != null) {
                    mListener.onSearchTermChanged(s.toString());
                }
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearch.length() > 0 && mListener != null) {
                    mListener.onSearch(mSearch.getText().toString(), 0);
                    return true;
                }
                return false;
            }
        });

        mMic = new ImageView(context);
        mMic.setScaleType(ImageView.ScaleType.CENTER);
        mMic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                micClick(mActivity);
            }
        });
        updateMic();

        mRoot.addView(back, size, size);
        mRoot.addView(mSearch, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRoot.addView(mMic, size, size);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, size);
        params.setMargins(size / 12, size / 12, size / 12, size / 12);
        addView(mRoot, params);
    }

    public void setSearchListener(SearchListener listener) {
        mListener = listener;
    }

    /**
     * Shows the box with a circular reveal from the menu item's view, focuses the field and then
     * calls onSearchOpened.
     */
    public void revealFromMenuItem(int id, Activity activity) {
        mActivity = activity;
        View menuItem = activity.findViewById(id);
        if (menuItem != null) {
            int[] itemLocation = new int[2];
            int[] rootLocation = new int[2];
            menuItem.getLocationInWindow(itemLocation);
            mRoot.getLocationInWindow(rootLocation);
            mRevealX = itemLocation[0] - rootLocation[0] + menuItem.getWidth() / 2;
            mRevealY = itemLocation[1] - rootLocation[1] + menuItem.getHeight() / 2;
        }
        setVisibility(VISIBLE);
        mSearch.requestFocus();
        animateReveal(new AccelerateDecelerateInterpolator(), new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(mSearch, InputMethodManager.SHOW_IMPLICIT);
                if (mListener != null) {
                    mListener.onSearchOpened();
                }
            }
        });
    }

    /**
     * Hides the box by playing the reveal backwards. It does not call onSearchClosed, whose
     * handler is what calls this.
     */
    public void hideCircularly(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        animateReveal(new ReverseInterpolator(), new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        });
    }

    public void micClick(Activity activity) {
        if (mSearch.length() > 0) {
            mSearch.setText("");
            if (mListener != null) {
                mListener.onSearchCleared();
            }
        } else {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            try {
                activity.startActivityForResult(intent, VOICE_RECOGNITION_CODE);
            } catch (ActivityNotFoundException e) {
                // No speech recogniser on this device.
            }
        }
    }

    private void updateMic() {
        mMic.setImageResource(mSearch.length() > 0
                ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_btn_speak_now);
    }

    private void animateReveal(Interpolator interpolator, final Runnable onEnd) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onEnd.run();
            return;
        }
        SupportAnimator animator = new RevealAnimator(mRoot, mRevealX, mRevealY, 0,
                (float) Math.hypot(mRoot.getWidth(), mRoot.getHeight()));
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(interpolator);
        animator.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                onEnd.run();
            }

            @Override
            public void onAnimationRepeat() {
            }

            @Override
            public void onAnimationCancel() {
            }
        });
        animator.start();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String searchTerm, int option);

        void onSearchCleared();
    }
}
