/*
 * Shows workout progress as a row of small cells, one per exercise, grouped by round with blank
 * spacers between rounds. initData must run first: it builds the helper, adds the cells and marks
 * position 0 as reached. selectByCurrentExo later recolours the existing cells without rebuilding
 * them. Each cell's tag holds its flat exercise index, which lets selection map children back to
 * exercises and skip the spacers.
 */
package com.allalio.goliazapp.activities.workout.activity.view.indicator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.helper.FlowIndicatorHelper;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.shared.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlowIndicator extends LinearLayout {

    private Context context;

    // ****************************************
    // Paramters
    // ****************************************
    private static final int ITEM_HEIGHT = 15;

    private static final double ITEM_HEIGHT_PERCENT = 0.7d;

    private static final float ITEM_WEIGHT = 1;

    private static final int ITEM_MARGIN = 2;

    private static final int ROUND_SPACING = 15;

    /**
     * Null until initData runs; createRoundView and selectByCurrentExo both read it.
     */
    FlowIndicatorHelper helper;

    public FlowIndicator(Context context) {
        super(context);
        init(context);
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Draws a cell in its unreached state: the first and last cells get gray rounded ends, a rest
     * in between is transparent, and any other cell is plain gray.
     */
    private TextView createRoundView(int position, int width, boolean isWeightView) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(position);
        boolean isFirstExo = helper.isFirstExo(position);
        boolean isLastExo = helper.isLastExo(position);
        float height = DimensionUtils.Companion.convertDpToPixel(ITEM_HEIGHT);
        if (isFirstExo || isLastExo) {
            int background = isFirstExo ? R.drawable.shape_round_left_gray : R.drawable.shape_round_right_gray;
            textView.setBackground(getContext().getResources().getDrawable(background));
        } else {
            int backgroundColor = isWeightView ? android.R.color.transparent : R.color.gray;
            textView.setBackgroundColor(getResources().getColor(backgroundColor));
        }
        // TableLayout.LayoutParams is a LinearLayout.LayoutParams, so the weight of 1 lets this
        // layout share spare room among the cells even when the given width is 0.
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(width, (int) height, ITEM_WEIGHT);
        layoutParams.setMarginEnd(ITEM_MARGIN);
        layoutParams.setMarginStart(ITEM_MARGIN);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private LinearLayout createSpacingView() {
        LinearLayout spaceView = new LinearLayout(context);
        float spaceWidth = DimensionUtils.Companion.convertDpToPixel(ROUND_SPACING);
        // -1 is MATCH_PARENT, so the spacer spans the full height of the bar.
        spaceView.setLayoutParams(new LinearLayout.LayoutParams((int) spaceWidth, -1));
        return spaceView;
    }

    private void init(Context context) {
        this.context = context;
    }

    public void initData(HashMap<Integer, ArrayList<WorkoutExo>> itemsHashMap, boolean isStrength, boolean hasRounds) {
        helper = new FlowIndicatorHelper(itemsHashMap, isStrength, hasRounds);
        initRoundIndicatorViews();
        selectByCurrentExo(0);
    }


    public void initRoundIndicatorViews() {
        int index = 0;
        // Uses the current measured width, which is 0 before the first layout pass; the helper
        // then returns 0 and the cells size themselves through their weight alone.
        int roundItemWidth = helper.getRoundItemWidth(getWidth(), ROUND_SPACING);
        for (Map.Entry<Integer, ArrayList<WorkoutExo>> entry : helper.getItemsHashMap().entrySet()) {
            ArrayList<WorkoutExo> workoutExos = entry.getValue();
            for (int i = 0; i < workoutExos.size(); i++) {
                boolean isWeightView = workoutExos.get(i).getExo().isRest();
                addView(createRoundView(index, roundItemWidth, isWeightView));
                index++;
            }
            // Add space layout after round
            if (!helper.isLastIndex(index) && helper.getNumberOfSpaces() > 0) {
                // Skipped after the final round, because index then equals the exercise count, and
                // skipped entirely when there is only one round.
                addView(createSpacingView());
            }
        }
    }

    /**
     * Cells whose flat index is up to currentPos turn green and the rest gray. With currentPos 2
     * and six cells, cell 0 gets the green left drawable, cells 1 and 2 plain green, cells 3 and 4
     * plain gray, and cell 5 the gray right drawable.
     */
    public void selectByCurrentExo(int currentPos) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (!(view instanceof TextView)) {
                continue;
            }
            int position = (int) view.getTag();

            int resource;
            int backgroundColor;
            boolean isWeightView;
            boolean isFirstExo = helper.isFirstExo(position);
            boolean isLastExo = helper.isLastExo(position);
            // Transparency here needs a strength workout, whereas createRoundView makes any middle
            // rest cell transparent.
            boolean isCurrentCrosstraingOrStrengthRest = helper.isCurrentCrosstraingOrStrengthRest(position);


            if (position <= currentPos) {
                resource = isFirstExo ? R.drawable.shape_round_left_green : R.drawable.shape_round_right_green;
                isWeightView = isCurrentCrosstraingOrStrengthRest;

                backgroundColor =  isWeightView ? android.R.color.transparent : R.color.green;

                // For a first or last cell this colour is replaced by the rounded drawable set
                // below.
                view.setBackgroundColor(getResources().getColor(backgroundColor));
            } else {
                resource = isFirstExo ? R.drawable.shape_round_left_gray : R.drawable.shape_round_right_gray;


                isWeightView = isCurrentCrosstraingOrStrengthRest;
                backgroundColor =  isWeightView ? android.R.color.transparent : R.color.gray;
            }


            // Runs after the branch so that an end cell always ends up with its rounded drawable;
            // resource picks the right-hand shape for any end cell that is not the first.
            if (isFirstExo || isLastExo) {
                view.setBackground(getContext().getResources().getDrawable(resource));
            } else {
                view.setBackgroundColor(getResources().getColor(backgroundColor));
            }
        }
    }
}
