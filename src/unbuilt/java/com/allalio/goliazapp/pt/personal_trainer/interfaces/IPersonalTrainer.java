/*
 * Callbacks that pages of the trainer pager use to reach their host: reporting a page's
 * completion, reading the shared record and its exercise replacements, and opening an exercise
 * video.
 */
package com.allalio.goliazapp.pt.personal_trainer.interfaces;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.pt.model.Record;

import java.util.ArrayList;
import java.util.Set;

public interface IPersonalTrainer {
    void setCompleted(int position, boolean completed);

    Record getRecord();

    ArrayList<ExoReplacements> getReplacements();

    Set<ExoReplacements> getReplaced();

    void startVideo(Exercise exercise);
}
