/*
 * Display operations called by the strength configuration presenter; setTypeLabel receives true
 * for reps-type exercises.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.view;

import java.util.ArrayList;

public interface StrengthConfigView {
    void initLevelBar(ArrayList<Integer> levels, int selectedLevel);

    void initSets(ArrayList<Integer> reps);

    void setLevelTitle(int level);

    void setPb(boolean valid, int pb);

    void setPoints(int points);

    void setTitle(String title);

    void setTypeLabel(boolean reps);
}
