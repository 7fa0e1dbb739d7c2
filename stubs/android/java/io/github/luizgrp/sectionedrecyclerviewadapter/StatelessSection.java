// Stand-in for the sectioned RecyclerView adapter library, which no reachable registry serves: the older name of a plain section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
