/*
 * Editable variant of the labelled field. The superclass inflates this class's layout and, through
 * the getValueView hook, fetches the FontEditText that the text, hint, input type, length, focus
 * and watcher calls here are forwarded to. Clicks on the container row reach the inherited
 * onClick, which passes the whole field to the listener stored by setOnClickListener.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allalio.goliazapp.R;

public class FieldEditText extends FieldTextView {

    private static final int LAYOUT = R.layout.view_field_edit_text;

    protected FontEditText mValueEt;
    /**
     * Looked up after the superclass constructor returns; if the layout has no view with this id,
     * it stays null and no click forwarding is set up.
     */
    protected LinearLayout container;

    public FieldEditText(Context context) {
        super(context);
        setClick();
    }

    public FieldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClick();
    }

    public FieldEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClick();
    }

    private void setClick(){
        container = (LinearLayout) findViewById(R.id.container);
        if(container != null){
            container.setOnClickListener(this);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mValueEt.addTextChangedListener(watcher);
    }

    @Override
    protected int getLayoutResId() {
        return LAYOUT;
    }

    @Override
    public CharSequence getText() {
        return mValueEt.getText();
    }

    @Override
    protected void getValueView()
    {
        // Runs inside the superclass constructor, before this class's constructor body. Because
        // mValueEt has no initializer, the reference assigned here is kept. This override does not
        // set the base flag that wires fieldLayout clicks.
        mValueEt = (FontEditText) findViewById(R.id.edit_text_value);
    }

    public EditText getTextView()
    {
        return mValueEt;
    }

    public void requestValueFocus() {
        // Placing the cursor at the end before focusing makes typing append; for example, a
        // 5-character value gets selection 5.
        int length = mValueEt.getText().length();
        mValueEt.setSelection(length);
        mValueEt.requestFocus();
    }

    public void setAsNumericInput(boolean numeric) {
        if (numeric) {
            mValueEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mValueEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void setHint(CharSequence hint) {
        mValueEt.setHint(hint);
    }

    @Override
    public void setInputType(int inputType) {
        mValueEt.setInputType(inputType);
    }

    @Override
    public void setMaxLength(int maxLength) {

        InputFilter[] FilterArray = new InputFilter[1];
        // Replaces any filters already on the field, so this length filter is the only one left.
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mValueEt.setFilters(FilterArray);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mValueEt.setOnFocusChangeListener(listener);
    }

    @Override
    public void setText(CharSequence text) {
        mValueEt.setText(text);
    }
}
