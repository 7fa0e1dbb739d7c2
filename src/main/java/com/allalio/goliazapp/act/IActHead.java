/*
 * An act header with long start and end values and a label that needs a Context.
 */
package com.allalio.goliazapp.act;

import android.content.Context;

public interface IActHead extends IAct {
    long getEnd();
    String getLabel(Context c);
    long getStart();
}
