/*
 * Composite row of a label and a value, with an optional icon, inflated from the layout that
 * getLayoutResId returns and filled from XML attributes. Subclasses swap the layout and value view
 * by overriding getLayoutResId and getValueView, which init calls from the constructor. The click
 * listener is kept in mListener instead of on the View. Child view state is saved inside this
 * view's own SavedState rather than in the window's shared container.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalio.goliazapp.R;

public class FieldTextView extends LinearLayout implements View.OnClickListener{

    private static final int LAYOUT = R.layout.view_field_text;
    private TextView mLabelTv;
    private TextView mValueTv;
    private ImageView mIv;
    /**
     * Set through the overridden setOnClickListener, so the layout itself never gets a platform
     * click listener.
     */
    protected OnClickListener mListener;
    /**
     * True only when the base getValueView ran; it tells init that mValueTv exists and should
     * forward clicks.
     */
    private boolean mIsOriginalValueView;

    public FieldTextView(Context context){
        super(context);
        init(null);
    }

    public FieldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FieldTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // getLayoutResId can be overridden, so a subclass's layout is inflated here while the
        // superclass constructor runs.
        inflate(getContext(), getLayoutResId(), this);

        mLabelTv = (TextView) findViewById(R.id.text_label);
        mIv = (ImageView) findViewById(R.id.image);
        // Subclass overrides run before their own field initializers, so any field they assign
        // here must have none.
        getValueView();

        if(mIsOriginalValueView) mValueTv.setOnClickListener(this);

        // put the attributes value to the built widget
        if(attrs!=null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.field_view);
            // Positional indices into the field_view styleable; missing ints and resource ids
            // default to -1.
            String label = a.getString(5);
            String value = a.getString(1);
            String hint = a.getString(2);
            int maxLength = a.getInt(3, -1);
            int drawableRes = a.getResourceId(0, -1);
            int inputType = a.getInt(4, -1);
            a.recycle();

            mLabelTv.setText(label);

            // -1 means no input type was given, so the value view keeps its own.
            if(inputType != -1) setInputType(inputType);

            // must be after input type
            if(maxLength != -1) setMaxLength(maxLength);

            // Hint and value go through the overridable setters, so a subclass applies them to its
            // own value view.
            setHint(hint);

            setText(value);

            if(mIv!=null && drawableRes!=-1){
                mIv.setImageResource(drawableRes);
            }
        }
    }

    protected View getValueView() {
        mIsOriginalValueView  = true;
        return mValueTv = (TextView) findViewById(R.id.text_value);
    }

    public void setInputType(int inputType) {
        mValueTv.setInputType(inputType);
    }

    protected void setMaxLength(int length){
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        mValueTv.setFilters(FilterArray);
    }

    public void setHint(CharSequence hint){
        mValueTv.setHint(hint);
    }

    public void setText(CharSequence text){
        mValueTv.setText(text);
    }

    public CharSequence getText(){
        return mValueTv.getText();
    }

    public CharSequence getLabelText(){
        return mLabelTv.getText();
    }

    public void setLabelText(CharSequence text){
        mLabelTv.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reports the whole field, not the clicked child, to the listener.
        if(mListener!=null) mListener.onClick(this);
    }




    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Each child writes into this private array keyed by its id, so several fields with the
        // same child ids do not overwrite each other.
        ss.childrenStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++){
            getChildAt(i).saveHierarchyState(ss.childrenStates);
        }

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException if given a state that onSaveInstanceState did not create.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        for (int i = 0; i < getChildCount(); i++){
            getChildAt(i).restoreHierarchyState(ss.childrenStates);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state goes into the window container; the children are handled by
        // onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }


    protected int getLayoutResId(){ return LAYOUT;}

    private static class SavedState extends BaseSavedState {
        SparseArray childrenStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // The loader passed by the creator is needed to rebuild the children's Parcelable
            // states.
            this.childrenStates = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(this.childrenStates);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                // Without a loader, null is passed on to readSparseArray.
                return createFromParcel(source, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
