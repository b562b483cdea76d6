/*
 * A Spinner that tells a listener when its dropdown opens and closes. performClick sets an open
 * flag and reports the opening. There is no direct close callback, so the close is inferred when
 * the window regains focus while the flag is set, or when performClosedEvent is called. The
 * initializeStringValues methods build a string adapter, optionally with a grey hint at position 0
 * that can't be chosen. getItem reads from that adapter.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class DontCustomSpinner extends Spinner {
    private static final String TAG = "CustomSpinner";
    private OnSpinnerEventsListener mListener;
    /**
     * True from performClick until the next close event; onWindowFocusChanged relies on it so that
     * ordinary focus changes are not taken as closes.
     */
    private boolean mOpenInitiated = false;
    /**
     * Null until an initializeStringValues call, and replaced by each call.
     */
    ArrayAdapter spinnerArrayAdapter;


    public DontCustomSpinner(Context context) {
        super(context);
    }

    public DontCustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public DontCustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DontCustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DontCustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public boolean performClick() {

        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(
            OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;

    }

    /**
     * Clears the flag before notifying, so a later focus gain doesn't report the same close twice.
     */
    public void performClosedEvent() {

        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    /**
     * A boolean flag indicating that the Spinner triggered an open event.
     *
     * @return true for opened Spinner
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG,"onWindowFocusChanged");


        super.onWindowFocusChanged(hasFocus);

        // The open dropdown takes focus from the window, so focus coming back while the flag is
        // set marks the close.
        if (hasBeenOpened() && hasFocus) {
            // Popup Window closed
            Log.i(TAG,"closing popup");

            performClosedEvent();
        }

    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();

    }



    public void initializeStringValues(String[] objects) {
        // Plain adapter without a hint; every item can be selected.
        spinnerArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter.addAll(objects);
        setAdapter(spinnerArrayAdapter);
    }

    public void initializeStringValues(String[] objects, String hint) {
        // Initialize custom array adapter
        spinnerArrayAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Position 0 holds the hint, so it is drawn grey and the real items black.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 keeps the hint from being picked in the dropdown, though it
                // is still what the spinner shows first.
                return position != 0;
            }
        };
        // The hint goes in first, so every object moves down one. {"A","B"} becomes hint, A, B,
        // with "A" at position 1.
        spinnerArrayAdapter.add(hint);
        spinnerArrayAdapter.addAll(objects);
        setAdapter(spinnerArrayAdapter);
    }

    @Nullable
    public Object getItem(int position) {
        // Null when no adapter is set or the position is past the end; with three items,
        // getItem(3) returns null.
        return spinnerArrayAdapter != null && position < spinnerArrayAdapter.getCount() ? spinnerArrayAdapter.getItem(position) : null;
    }
}
