/*
 * Adapts the workout notification to a ticket run, in which one full exercise stands for every
 * step. The constructor swaps in fullExo, and changeExo always passes that stored exercise upward,
 * so only the index changes between steps. In hold mode the exercise clock shows a ticket time
 * that is recomputed only on the last step (index wodSize - 1). Otherwise the exercise title and
 * clock rows are hidden.
 */
package com.allalio.goliazapp.challenges;

import android.content.Context;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.WorkoutNotificationView;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;

public class TicketNotificationView extends WorkoutNotificationView{

    private final boolean isHold;
    private final int wodSize;
    private int ticketTime;

    public TicketNotificationView(Context ctx, String className, int position, WorkoutExo exo, boolean keepScreenOn,
                                  boolean showVideoOnNotification, boolean isHold, int wodSize, WorkoutExo fullExo) {
        super(ctx, className, position, exo, keepScreenOn, showVideoOnNotification);
        this.isHold = isHold;
        this.wodSize = wodSize;
        this.exo = fullExo;
        // In hold mode both timers start at the full exercise's value, so updates on earlier steps
        // show that value.
        if(isHold){
            timeExo = fullExo.getExo().getExoValue();
            ticketTime = timeExo;
        }
    }

    @Override
    public WorkoutService.Output initServiceOutput() {
        return new Output();
    }

    @Override
    protected void updateView() {
        super.updateView();
        if(!isHold) {
            remoteViews().setViewVisibility(R.id.text_title_exo, View.GONE);
            remoteViews().setViewVisibility(R.id.text_time_exo, View.GONE);
        }
    }

    public class Output extends WorkoutNotificationView.Output {

        @Override
        public void changeExo(int position, WorkoutExo exo) {
            index = position;

            super.changeExo(position, TicketNotificationView.this.exo);
        }

        @Override
        public void onExoTimerUpdate(int time) {
            // Negative times are dropped, leaving ticketTime and timeExo untouched.
            if(time < 0) return;

            if(!isHold) {
                // Outside hold mode ticketTime is never assigned here, so the parent receives the
                // same value on every update.
                super.onExoTimerUpdate(ticketTime);
            }else{
                if(wodSize - 1 == index){
                    // Counts down on the last step only: an exercise value of 60 with 15 elapsed
                    // gives 45.
                    ticketTime = exo.getExo().getExoValue() - time;
                }
                super.onExoTimerUpdate(ticketTime);
                // Assigned after the super call, so timeExo ends up holding the raw elapsed time,
                // not the ticket time.
                timeExo = time;
            }
        }
    }
}
