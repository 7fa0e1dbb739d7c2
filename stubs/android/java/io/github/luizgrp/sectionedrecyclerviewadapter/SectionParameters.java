// Stand-in for the sectioned RecyclerView adapter library, which no reachable registry serves: the layouts of one section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Header and item layouts only; the library adds footer, loading, failed and empty layouts.
 */
public final class SectionParameters {
    final Integer headerResourceId;
    final Integer itemResourceId;

    private SectionParameters(Builder builder) {
        headerResourceId = builder.headerResourceId;
        itemResourceId = builder.itemResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer headerResourceId;
        private Integer itemResourceId;

        public Builder headerResourceId(int id) {
            headerResourceId = id;
            return this;
        }

        public Builder itemResourceId(int id) {
            itemResourceId = id;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
