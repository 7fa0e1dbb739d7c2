/*
 * Contract for a personal-trainer host: it supplies exercise replacements, the set already
 * replaced, and the LastPT record, and it accepts completion flags per category and video starts.
 */
package com.allalio.goliazapp.pt.pt_holder.interfaces;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.pt.model.LastPT;

import java.util.ArrayList;
import java.util.Set;

public interface IPersonalTrainer {

    ArrayList<ExoReplacements> getReplacements();
    Set<ExoReplacements> getReplaced();
    LastPT getRecord();
    void setCompleted(int categoryId, boolean completed);
    void startVideo(Exercise exercise);
}
