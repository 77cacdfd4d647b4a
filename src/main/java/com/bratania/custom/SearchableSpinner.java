/*
 * Spinner that opens a searchable dialog instead of its own dropdown. The dialog sends the chosen
 * position back through onItemSelected. When a prompt attribute is set, the view shows a one-item
 * adapter holding the prompt until the first selection. Until then, getSelectedItemPosition
 * returns -1 and getSelectedItem returns null. The real adapter is kept in the adapter field, and
 * setAdapter decides which adapter the base Spinner actually shows.
 */
package com.bratania.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.bratania.cube.StyleableAttributes;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends AppCompatSpinner implements View.OnTouchListener, SelectionListener {

    private List items;
    private SearchableListDialog dialog;
    private ArrayAdapter adapter;
    /**
     * One-shot flag that lets the next setAdapter call go straight to the base class without
     * replacing the stored real adapter.
     */
    private boolean ignoreNextAdapter;
    private Context context;
    private String prompt;
    /**
     * Becomes true at the first selection and never goes back to false. After that the real
     * adapter is shown and the selection getters use the base Spinner.
     */
    private boolean selectionEnabled;

    public SearchableSpinner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchableSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        // Only this constructor reads the prompt, from attribute 0 of the searchableSpinner
        // styleable. Views built through the other constructors have no prompt and behave like a
        // plain spinner with a dialog.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.searchableSpinner);
        for (int counter = 0; counter < typedArray.getIndexCount(); counter ++) {
            int attr = typedArray.getIndex(counter);
            if (attr == 0) {
                prompt = typedArray.getString(attr);
            }
        }

        typedArray.recycle();
        init();
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Runs after the prompt is read. In this two-argument constructor, the prompt check below sees
     * the attribute's value.
     */
    private void init(){
        items = new ArrayList<>();
        dialog = SearchableListDialog.newInstance(items, this);

        setOnTouchListener(this);
        adapter = (ArrayAdapter) super.getAdapter();

        if (!TextUtils.isEmpty(prompt)) {
            ArrayAdapter promptAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[] {prompt});
            // Set before setAdapter so the override installs the prompt adapter directly and keeps
            // the real one in the adapter field.
            ignoreNextAdapter = true;
            setAdapter(promptAdapter);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if ((event.getAction() == MotionEvent.ACTION_UP) && (adapter != null)) {
                items.clear();
                for (int i = 0; i < adapter.getCount(); i++) {
                    items.add(adapter.getItem(i));
                }

                dialog.show(findActivity(context).getFragmentManager(), "TAG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            super.onClick(dialog, which);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ArrayAdapter instances are accepted. Any other SpinnerAdapter fails the cast, and the
     * exception is caught and printed without installing it. While a prompt is pending, the real
     * adapter is stored but the prompt adapter is shown in its place.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        try {
            if (!ignoreNextAdapter) {
                this.adapter = (ArrayAdapter) adapter;
                if (!TextUtils.isEmpty(prompt) && !selectionEnabled) {
                    super.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[] {prompt}));
                } else {
                    super.setAdapter(adapter);
                }

            } else {
                ignoreNextAdapter = false;
                super.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it finds an Activity. It returns
     * null if there is none, or if the context is null.
     */
    private Activity findActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return findActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    @Override
    public int getSelectedItemPosition() {
        try {
            if (!TextUtils.isEmpty(prompt) && !selectionEnabled) {
                return -1;
            } else {
                return super.getSelectedItemPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public Object getSelectedItem() {
        try {
            if (!TextUtils.isEmpty(prompt) && !selectionEnabled) {
                return null;
            } else {
                return super.getSelectedItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onItemSelected(Object object, int position) {
        try {
            if (!TextUtils.isEmpty(prompt) && !selectionEnabled) {
                // The flag must be set before setAdapter so the override installs the real adapter
                // instead of rebuilding the prompt adapter.
                selectionEnabled = true;
                setAdapter(adapter);
            }
            // The position refers to the real adapter, which is installed by this point on both
            // paths.
            super.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
