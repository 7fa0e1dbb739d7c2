package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model;

/**
 * One choice of the replacements dialog: an exercise id and its name (id -1 means no replacement).
 */
public class DialogReplacingExo {

    private int id;
    private String name;

    public DialogReplacingExo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
