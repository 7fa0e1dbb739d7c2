/*
 * Compound field that pairs a label with a value view, both taken from the layout chosen by
 * getLayoutResId. Construction inflates that layout and lets getValueView pick the value view. It
 * then applies the label, value, hint, input type, maximum length and image from the field_view
 * attributes through overridable setters, so subclasses get them on their own value view. Clicks
 * are reported to one stored listener with the field itself as the source. Child view state is
 * saved inside this view's own state, not in the shared container.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.allalio.goliazapp.R;

public class FieldTextView extends LinearLayout implements View.OnClickListener {

    private static final int LAYOUT = R.layout.view_field_text;

    /**
     * The one listener that clicks are reported to; setOnClickListener fills it instead of
     * registering on the view itself.
     */
    protected OnClickListener mListener;
    private TextView mLabelTv;
    private TextView mValueTv;
    /**
     * True only when the base getValueView ran; it decides whether fieldLayout forwards clicks.
     */
    private boolean mIsOriginalValueView;

    public FieldTextView(Context context) {
        super(context);
        init(null);
    }

    public FieldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FieldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Runs during the superclass constructor, so overrides of getLayoutResId and getValueView
        // called here cannot rely on fields set in a subclass constructor.
        inflate(getContext(), getLayoutResId(), this);
        mLabelTv = (TextView) findViewById(R.id.text_label);
        ImageView imageView = (ImageView)findViewById(R.id.image);

        ConstraintLayout fieldLayout = (ConstraintLayout) findViewById(R.id.fieldLayout);
        // Must run before the attributes below are applied, because setHint, setText and the other
        // setters go through the value view it assigns.
        getValueView();

        if (mIsOriginalValueView) {
            fieldLayout.setOnClickListener(this);
        }

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.field_view);
            // Indexes follow the field_view styleable as used here: image 0, value 1, hint 2,
            // maxLength 3, inputType 4, label 5.
            String label = ta.getString(5);
            String value = ta.getString(1);
            String hint = ta.getString(2);
            // -1 marks an absent maxLength, image or inputType, and the matching call is then skipped.
            int maxLength = ta.getInt(3, -1);
            int drawableImage = ta.getResourceId(0, -1);
            int inputType = ta.getInt(4, -1);
            ta.recycle();
            mLabelTv.setText(label);
            if (inputType != -1)
                setInputType(inputType);

            if (maxLength != -1)
                setMaxLength(maxLength);
            // Hint and text are applied even when the attribute is absent, in which case getString
            // gives null.
            setHint(hint);
            setText(value);
            if(imageView != null && drawableImage!=-1)
                imageView.setImageResource(drawableImage);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state; children are restored from SavedState in
        // onRestoreInstanceState. Together with the freeze override below, this keeps two fields
        // whose children share ids from overwriting each other's state.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    protected int getLayoutResId() {
        return LAYOUT;
    }

    public CharSequence getText() {
        return mValueTv.getText();
    }

    protected void getValueView() {
        mIsOriginalValueView = true;
        mValueTv = (TextView) findViewById(R.id.text_value);
    }

    @Override
    public void onClick(View v) {
        // Passes this field rather than the tapped inner view, so the listener sees the same
        // source whichever inner view was clicked.
        if (mListener != null)
            mListener.onClick(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState below.
        SavedState ss = (SavedState) state;

        // Superclass state is restored first, then each child's hierarchy state from the private
        // array.
        super.onRestoreInstanceState(ss.getSuperState());
        for (int i=0; i<getChildCount(); ++i) {
            getChildAt(i).restoreHierarchyState(ss.childrenStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Each child writes its state under its own id into this array, which is carried inside
        // SavedState.
        ss.childrenStates = new SparseArray();
        for (int i=0; i<getChildCount(); ++i) {
            getChildAt(i).saveHierarchyState(ss.childrenStates);
        }

        return ss;
    }

    public void setHint(CharSequence hint) {
        mValueTv.setHint(hint);
    }

    public void setInputType(int inputType) {
        mValueTv.setInputType(inputType);
    }

    public void setLabelText(CharSequence text) {
        mLabelTv.setText(text);
    }

    protected void setMaxLength(int maxLength) {

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mValueTv.setFilters(FilterArray);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Does not call super, so the field's own background never reaches the listener; only
        // inner views wired to this class's onClick forward clicks.
        mListener = l;
    }

    public void setText(CharSequence text) {
        mValueTv.setText(text);
    }

    private static class SavedState extends BaseSavedState {
        SparseArray childrenStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Read in the same order writeToParcel writes: superclass fields first, then the
            // sparse array.
            childrenStates = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(childrenStates);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {
                    public SavedState createFromParcel(Parcel source) {
                        return createFromParcel(source, null);
                    }
                    public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                        return new SavedState(source, loader);
                    }
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
