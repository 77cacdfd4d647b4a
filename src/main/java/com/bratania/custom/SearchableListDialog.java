/*
 * Shows a list of items in an alert dialog with a search box that narrows the list as the user
 * types. newInstance stores the items in the arguments and keeps the selection listener in a
 * field. onCreateDialog inflates the layout, and setupView wires the search view and list adapter.
 * A tap goes through ItemClickListener, which stores selectedItem and resets the filter.
 * onFilterComplete then reports the item and its position in the full list and dismisses the
 * dialog. The selected item survives recreation through the saved instance state.
 */
package com.bratania.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import com.bratania.cube.R;

import java.io.Serializable;
import java.util.List;

/**
 * Custom list dialog to search through items
 */

public class SearchableListDialog extends DialogFragment implements Filter.FilterListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * These four fields are package-private because ItemClickListener reads and writes them
     * directly.
     */
    ListView listView;
    Serializable selectedItem;
    SelectionListener selectionListener;
    ArrayAdapter adapter;

    private SearchView searchView;
    private QueryListener queryListener;
    private String title;
    private String positiveButtonText;
    private DialogInterface.OnClickListener positiveListener;

    /**
     * Only ItemClickListener passes this dialog as the filter listener, and it does so only when
     * selectionListener is set. For example, if the list holds A, B, C and the user taps C after
     * filtering to show only C, the reset filter makes getPosition return 2. A result of -1 (item
     * not found) notifies nobody but still dismisses.
     */
    @Override
    public void onFilterComplete(int count) {
        int pos = ((ArrayAdapter) listView.getAdapter()).getPosition(selectedItem);
        if (pos >= 0) {
            selectionListener.onItemSelected(selectedItem, pos);
        }

        dismiss();
    }

    /**
     * The items list must be Serializable, or the cast throws ClassCastException.
     */
    public static SearchableListDialog newInstance(List items, SelectionListener selectionListener) {
        SearchableListDialog fragment = new SearchableListDialog();
        fragment.setSelectionListener(selectionListener);
        Bundle args = new Bundle();
        args.putSerializable("items", (Serializable) items);
        fragment.setArguments(args);

        return fragment;
    }

    private void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for the soft keyboard to be shown along with the dialog window.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());

        // Restores the item saved in onSaveInstanceState when the dialog is recreated.
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getSerializable("item");
        }

        final View view = factory.inflate(R.layout.searchable_list_dialog, null);
        setupView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view);

        // Falls back to fixed texts when no button text or title has been set.
        builder.setPositiveButton((positiveButtonText == null) ? "CLOSE" : positiveButtonText, positiveListener);

        builder.setTitle((title == null) ? "Select Item" : title);

        AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("item", selectedItem);
        super.onSaveInstanceState(outState);
    }

    private void setupView(View v) {
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) v.findViewById(R.id.search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Clearing focus and hiding the keyboard keeps the search box from starting in edit mode.
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        List items = (List) getArguments().getSerializable("items");

        listView = (ListView) v.findViewById(R.id.listItems);
        // ArrayAdapter displays each item's toString() result and filters on it.
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);

        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        //called when the user submits the query from the keyboard.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty query is passed as null so the adapter restores the full list.
        if (TextUtils.isEmpty(s)) {
            ((ArrayAdapter) listView.getAdapter()).getFilter().filter(null);
        } else {
            ((ArrayAdapter) listView.getAdapter()).getFilter().filter(s);
        }

        if (queryListener != null) {
            queryListener.onQueryChanged(s);
        }
        
        return true;
    }
    
    @Override
    public boolean onClose() {
        // Returning false leaves the SearchView's default close behaviour in place.
        return false;
    }

}
