/*
 * Field row whose value is an editable EditText instead of a TextView. It gives FieldTextView its
 * own layout and value view, and routes the text, hint, input type and length calls to that
 * EditText.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.allalio.goliazapp.R;

public class FieldEditText extends FieldTextView {

    private static final int LAYOUT = R.layout.view_field_edit_text;
    protected EditText mValueEt;


    public FieldEditText(Context context){
        super(context);
    }

    public FieldEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public FieldEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getValueView() {
        // Called from the superclass constructor, before this class's field initializers would
        // run, so mValueEt must stay without an initializer or the value would be reset.
        // mIsOriginalValueView stays false, so the base class adds no click listener to a value
        // view.
        return mValueEt = (EditText) findViewById(R.id.edit_text_value);
    }

    @Override
    public void setInputType(int inputType) {
        mValueEt.setInputType(inputType);
    }

    @Override
    protected void setMaxLength(int length) {
        // Replaces every filter on the EditText with a single length limit.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        mValueEt.setFilters(FilterArray);
    }

    @Override
    public void setHint(CharSequence hint) {
        mValueEt.setHint(hint);
    }

    @Override
    public void setText(CharSequence text) {
        mValueEt.setText(text);
    }

    @Override
    public CharSequence getText() {
        return mValueEt.getText();
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mValueEt.addTextChangedListener(textWatcher);
    }

    public EditText getTextView() {
        return mValueEt;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected int getLayoutResId() {
        return LAYOUT;
    }

}
