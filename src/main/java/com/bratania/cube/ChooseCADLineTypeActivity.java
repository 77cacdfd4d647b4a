/*
 * Lets the user pick a line type of the current CAD document and returns its id. onCreate takes
 * the document from ProjectDatabase and reads the starting id from the intent. It then builds the
 * item listener, the adapter over the document's line type codes and the views, in that order,
 * before selecting the starting id. updateSelectedLineType stores the id, shows its name and
 * refreshes the list. Confirming returns the caller's extras with LTYPEID replaced, but only for
 * an id that ModeValidator accepts.
 */
package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.ModeValidator;
import com.bratania.project.data.ProjectDatabase;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseCADLineTypeActivity extends GeoBaseActivity implements View.OnClickListener {

	CadDocument document;
	LayoutInflater inflater;
	private ListView listView;
	View.OnClickListener itemClickListener;
	private ArrayAdapter adapter;
	/**
	 * Package-visible, like updateSelectedLineType, so other classes in the package that hold this
	 * activity can reach them.
	 */
	int selectedLineTypeId;
	private boolean hideLogicTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_cadline_type);

		document = ProjectDatabase.getInstance().getCubeManager();
		inflater = LayoutInflater.from(getApplicationContext());
		listView = (ListView) findViewById(R.id.ltypeList);

		hideLogicTypes = false;
		int ltypeId = 0;

		Intent intent = getIntent();
		if (intent != null) {
			// -2 marks a missing extra. Like any id ModeValidator rejects, it falls back to 0,
			// which is also the start value when there is no intent.
			ltypeId = intent.getIntExtra("LTYPEID", -2);
			if (!ModeValidator.isValidMode(ltypeId))
				ltypeId = 0;

			hideLogicTypes = intent.getBooleanExtra("HIDELOGICTYPES", false);
		}

		initItemListener();
		initAdapter();
		setupViews();
		// Must run after initAdapter, because it calls notifyDataSetChanged on the adapter.
		updateSelectedLineType(ltypeId);
	}

	final void updateSelectedLineType(int lineTypeId) {
		selectedLineTypeId = lineTypeId;
		TextView ltypeTextView = (TextView) findViewById(R.id.textViewSelectedLType);
		if (ltypeTextView != null)
			ltypeTextView.setText(document.getLineTypeName(getBaseContext(), selectedLineTypeId));

		// Rebinds the visible rows after each change of selection.
		adapter.notifyDataSetChanged();
	}

	private void initItemListener() {
		itemClickListener = new LineTypeClickListener(this);
	}

	private void initAdapter() {
		Integer[] arr = document.getLineTypeCodes();
		// Arrays.asList gives a fixed-size view over the array; copying it into an ArrayList gives
		// the adapter its own growable list.
		ArrayList<Integer> LinetypeList = new ArrayList<Integer>(Arrays.asList(arr));

		adapter = new LineTypeListAdapter(this, this, R.layout.item_cadlinetypelist, LinetypeList);
	}

	private void setupViews() {
		listView.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(this);
    	findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
		
        // INVISIBLE hides the row of logic line types but keeps its space in the layout.
        findViewById(R.id.layoutLogicLTypes).setVisibility(hideLogicTypes? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.button_cancel:
			finish();
			break;
		case R.id.btn_ok:
		case R.id.button_ok:
			// With an invalid selection, OK does nothing and the screen stays open.
			if (ModeValidator.isValidMode(selectedLineTypeId)) {
				Intent intent = new Intent();
				// importa i dati attuali
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null)
					intent.putExtras(bundle);

				// modifica/aggiunge i dati modificati
				intent.putExtra("LTYPEID", selectedLineTypeId);
				this.setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
