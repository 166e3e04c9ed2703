/*
 * A list with a vertical letter strip on its right edge and a centred indicator that shows the
 * touched letter. setAdapter must come first: it attaches the adapter, stores the listener and
 * letters, builds the strip and adds list, strip and indicator in that order, so the later two
 * draw above the list. A press or drag on the strip maps the touch height to a letter slot, asks
 * the listener for a list position, scrolls there and shows the indicator, which a Handler hides
 * after indicatorDuration ms. setTextColorByPosition highlights one letter and restores the colour
 * of the last.
 */
package com.evdatix.shopping.library.listview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlphabetListView extends FrameLayout {
    private Context context;
    private final String TAG = "AlphabetListView";
    private float density;

    private LinearLayout letterBar = null;
    private int letterCount = 0;
    private List<String> letters;

    private Handler handler;
    private HideIndicatorTask hideIndicatorTask = new HideIndicatorTask();

    private ListView listView;

    /**
     * Milliseconds the indicator stays up after the latest touch hit.
     */
    private int indicatorDuration = 1000;
    private TextView indicatorView;
    /**
     * In sp, and read only when a strip is built.
     */
    private int letterTextSize = 10;
    /**
     * Index of the highlighted letter in the strip.
     */
    private int currentPosition = 0;
    /**
     * In dp, converted when a strip is built.
     */
    private int letterTopMargin = 10;

    private AlphabetPositionListener listener;

    public interface AlphabetPositionListener {
        public int getPositionForLetter(Context context, String letter);
        public void onLetterReleased(Context context, int position);
    }

	public AlphabetListView(Context context) {
		super(context);
        init(context);
	}
	
	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler();

        // The indicator is a 60 dp square, hidden until a touch finds a position.
        indicatorView = new TextView(this.context);
        indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        indicatorView.setTextColor(Color.parseColor("#ffffff"));
        indicatorView.setBackgroundResource(R.drawable.alpha_center_corner);
        indicatorView.setGravity(Gravity.CENTER);
        indicatorView.setVisibility(View.INVISIBLE);
        int dpWidth = dpToPx(60);
        LayoutParams layoutParams = new LayoutParams(dpWidth, dpWidth);
        layoutParams.gravity = Gravity.CENTER;
        indicatorView.setLayoutParams(layoutParams);
	}
	
	private void createLetterBar(Context context) {
        letterBar = new LinearLayout(context);
        // A new bar shows no highlight yet, whatever the last bar had.
        currentPosition = 0;
        letterBar.setOrientation(LinearLayout.VERTICAL);
        // 25 dp wide and the full height of this view, held to the right edge.
        LayoutParams params = new LayoutParams(dpToPx(25), LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = dpToPx(3);
        params.topMargin = dpToPx(letterTopMargin);
        params.bottomMargin = dpToPx(20);
        indicatorView.setBackgroundResource(R.drawable.alpha_center_corner);
        letterBar.setPadding(dpToPx(6), 0, dpToPx(6), 0);
        letterBar.setLayoutParams(params);
        letterBar.setBackgroundColor(Color.parseColor("#00E0E0E0"));

        LinearLayout.LayoutParams letterParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Equal weights split the strip's height evenly among letters, which the touch maths in
        // onTouch depend on.
        letterParams.weight = 1;
        letterParams.gravity = Gravity.CENTER_HORIZONTAL;

        int size = letters.size();
        for (int i = 0; i < size; i++) {
            TextView item = new TextView(context);
            // "#" is drawn red, others translucent grey; setTextColorByPosition restores these
            // same two colours.
            if (letters.get(i).equals("#")) {
                item.setTextColor(Color.parseColor("#CC0000"));
            } else {
                item.setTextColor(Color.argb(140, 105, 115, 125));
            }
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, letterTextSize);
            item.getPaint().setFakeBoldText(true);

            item.setText(letters.get(i));
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(letterParams);
            item.setTag(i + 1);

            letterBar.addView(item);
        }

        letterBar.setOnTouchListener(new View.OnTouchListener() {
            // Kept across events so ACTION_UP reports the last looked-up position, which is -1 if
            // that lookup found nothing.
            private int position = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        letterBar.setBackgroundColor(Color.parseColor("#00E0E0E0"));
                        listener.onLetterReleased(context, position);
                        break;

                    case MotionEvent.ACTION_DOWN:
                        letterBar.setBackgroundResource(R.drawable.alaph_list_corner);
                        // A count of 0 is replaced by 0.1 so the slot height is never divided by
                        // zero.
                        float raw = (float) (letterCount == 0 ? 0.1 : letterCount);
                        // With a 260 px strip and 26 letters each slot is 10 px, so y=47 gives 4.7
                        // and index 4.
                        float pos = event.getY() / (letterBar.getHeight() / raw);

                        int idx = (int) pos;
                        // Touches above or below the strip are clamped to the first or last
                        // letter.
                        if (idx >= letterCount) {
                            idx = letterCount - 1;
                        } else if (idx < 0) {
                            idx = 0;
                        }
                        position = listener.getPositionForLetter(context, letters.get(idx));
                        if (position != -1) {
                            indicatorView.setText(letters.get(idx));
                            indicatorView.setVisibility(View.VISIBLE);
                            // Removing the pending hide before posting restarts the timer, so an
                            // earlier touch cannot hide the indicator early.
                            handler.removeCallbacks(hideIndicatorTask);
                            handler.postDelayed(hideIndicatorTask, indicatorDuration);
                            // For an ExpandableListView the position is used as a group index.
                            if (listView instanceof ExpandableListView) {
                                ((ExpandableListView) listView).setSelectedGroup(position);
                            } else {
                                listView.setSelection(position);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The same slot maths as ACTION_DOWN, so a drag picks the letter a press
                        // there would. With 10 px slots, y=35 gives 35/10=3.
                        float move = event.getY();
                        int index = (int) (move / (letterBar.getHeight() / (float) letterCount));
                        if (index >= letterCount) {
                            index = letterCount - 1;
                        } else if (index < 0) {
                            index = 0;
                        }

                        position = listener.getPositionForLetter(context, letters.get(index));
                        if (position != -1) {
                            indicatorView.setText(letters.get(index));
                            indicatorView.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideIndicatorTask);
                            handler.postDelayed(hideIndicatorTask, indicatorDuration);
                            if (listView instanceof ExpandableListView) {
                                ((ExpandableListView) listView).setSelectedGroup(position);
                            } else {
                                listView.setSelection(position);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Consuming every event keeps the strip receiving MOVE and UP after its DOWN.
                return true;
            }
        });
    }
	
	public int dpToPx(float value) {
		// Adds or subtracts a half before the cast truncates, so results round to nearest: 25 dp
		// at density 2.75 gives 68.75 + 0.5 = 69.25, so 69.
		return (int) ((value >= 0 ? 1 : -1) * 0.5f + value * density);
	}

    public void setAdapter(ExpandableListView expandableListView, BaseExpandableListAdapter adapter,
                           AlphabetPositionListener alphabetPositionListener, ArrayList<String> letters) {
        // Checked before any views are removed, so a missing listener leaves the current content
        // untouched.
        if (alphabetPositionListener == null) {
            throw new IllegalArgumentException("AlphabetPositionListener is required");
        }

        // Drops the list, strip and indicator from any earlier call before the new ones go in.
        removeAllViews();

        listView = expandableListView;
        expandableListView.setAdapter(adapter);
        listener = alphabetPositionListener;

        this.letters = letters;
        // A bar from an earlier call goes with its letters.
        letterBar = null;
        // A null or empty letter list builds no strip, and then the indicator is not added either.
        if (this.letters != null && this.letters.size() > 0) {
            letterCount = letters.size();
            createLetterBar(context);
        }

        addView(this.listView);
        if (letterBar != null) {
            addView(letterBar);
            addView(indicatorView);
        }
    }

	public void setAdapter(ListView listView, BaseAdapter adapter,
                           AlphabetPositionListener alphabetPositionListener, List<String> letters) {
        // Same contract as the ExpandableListView overload, here with a plain ListView.
        if (alphabetPositionListener == null) {
            throw new IllegalArgumentException("AlphabetPositionListener is required");
        }

        removeAllViews();

        this.listView = listView;
        this.listView.setAdapter(adapter);
        listener = alphabetPositionListener;

        this.letters = letters;
        // A bar from an earlier call goes with its letters.
        letterBar = null;
        if (this.letters != null && this.letters.size() > 0) {
            letterCount = letters.size();
            createLetterBar(context);
        }

        addView(this.listView);
        if (letterBar != null) {
            addView(letterBar);
            addView(indicatorView);
        }
    }

    private final class HideIndicatorTask implements Runnable {
        @Override
        public void run() {
            indicatorView.setVisibility(View.INVISIBLE);
        }
    }

    public void setIndicatorDuration(int duration) {
        indicatorDuration = duration;
    }

    public void setTextColorByPosition(Context context, int position) {
        if (letterBar == null) {
            // Without letters (setAdapter not yet called, or given none) there is nothing to
            // highlight.
            if (letters == null || letters.size() == 0) {
                return;
            }
            // Rebuilds the strip from the stored letters if none exists yet; the new strip starts
            // with index 0 as current.
            createLetterBar(this.context);
        }
        Logger.logInfo(TAG, "=========== position: " + position + " / child count: " + letterBar.getChildCount());
        // Positions past the end go to the last letter: 26 letters and position 30 give 25.
        if (position >= letterBar.getChildCount()) {
            position = letterBar.getChildCount() - 1;
        }

        // Only the previously highlighted letter is restored, so at most one letter keeps the
        // highlight colour.
        if (currentPosition != position) {
            TextView previousView = (TextView) letterBar.getChildAt(currentPosition);
            if (letters.get(currentPosition).equals("#")) {
                previousView.setTextColor(Color.parseColor("#CC0000"));
            } else {
                previousView.setTextColor(Color.argb(140, 105, 115, 125));
            }
            currentPosition = position;
        }

        TextView view = (TextView) letterBar.getChildAt(position);
        // The highlight colour comes from the given context's resources, not the one kept at
        // construction.
        view.setTextColor(context.getResources().getColor(R.color.colorSearchBg));
    }

    public void setTextSize(int size) {
        // Applies only to strips built after this call, so it must come before setAdapter.
        letterTextSize = size;
    }

    public void setTopMargin(int margin) {
        // Like setTextSize, this takes effect only on the next strip built.
        letterTopMargin = margin;
    }
}
