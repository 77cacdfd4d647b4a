package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.entity.CacheEntry;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.LayerManager;
import com.bratania.project.data.ProjectDatabase;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Displays a list of all available layers
 * and proposes some operations: add, rename,
 * delete or select a layer. In addition,
 * allows to change the default color or
 * line type of a layer
 */
public class CADLayersActivity extends GeoBaseActivity implements View.OnClickListener {
	/** 
	 * Whether this activity will only be used to
	 * display all available layers and choose
	 * one or not 
	 */
	boolean showAllLayers;
	// Reference to the layer table
	LayerManager layerTable;
	// Array of all available layers
	private CacheEntry[] layers;
	// ListView that shows available layers
	ListView layerList;
	// Adapter for the ListView
	ArrayAdapter adapter;
	// CAD document
	CadDocument document;
	// Click listener for ListView items (layer selection/color/line type)
	View.OnClickListener clickListener;
	// Long click listener
	View.OnLongClickListener longClickListener;
	// Reference to layout inflater (used by the adapter)
	LayoutInflater inflater;
	// Current layer
	CacheEntry selectedLayer;

	/**
	 * Loads the layers and sets up the list and the buttons
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadlayers);
		final Intent intent = this.getIntent();
		// When true, this screen works as a picker: the OK button is shown and LAYERID preselects
		// a layer.
		showAllLayers = intent.getBooleanExtra("LAYERSELMODE", false);
		document = ProjectDatabase.getInstance().getCubeManager();
		layerTable = document.getLayers();
		inflater = LayoutInflater.from(getApplicationContext());
		layers = layerTable.getLayers();
		// The selection starts at the current layer. In picker mode it is replaced by the layer
		// with the passed id, if one exists.
		selectedLayer = layerTable.getCurrentLayer();
		if (showAllLayers) {
			final int id = intent.getIntExtra("LAYERID", -1);
			if (id >= 0) {
				final CacheEntry le = layerTable.getLayerById(id);
				if (le != null) {
					selectedLayer = le;
				}
			}
		}
		layerList = (ListView)findViewById(R.id.layerList);
		createClickListener();
		createLongClickListener();
		createAdapter();
		setupButtons();
	}

	/**
	 * Populate the adapter for the ListView with data
	 */
	private void createAdapter() {

		// The array is copied into an ArrayList because ArrayAdapter.clear and insert fail on the
		// fixed-size list that Arrays.asList returns.
		final ArrayList<CacheEntry> data = new ArrayList<CacheEntry>(Arrays.asList(layers));

		adapter = new LayerListAdapter(
				this, this,
				R.layout.item_cadlayerlist, data);
	}

	/**
	 * Sets the click listener for the ListView
	 * to respond when the user clicks on a row
	 */
	private void createClickListener() {
		clickListener = new LayerClickListener(this);
	}

	/**
	 * Sets the click listener
	 * for long clicks
	 */
	private void createLongClickListener() {
		longClickListener = new LayerLongClickListener(this);
	}
	
	/**
	 * Adds the click listeners to the buttons
	 */
	private void setupButtons() {
		// The adapter is attached here, so createAdapter must run before setupButtons.
		layerList.setAdapter(adapter);
		View view;
		view = findViewById(R.id.btn_back);
		view.setOnClickListener(this);
		view = findViewById(R.id.button_ok);
		if (!showAllLayers) {
			view.setVisibility(View.GONE);
		}
		else {
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}
		view = findViewById(R.id.btn_Add);
		view.setOnClickListener(this);
		view = findViewById(R.id.btn_Info);
		view.setOnClickListener(this);
		view = findViewById(R.id.btn_Rename);
		view.setOnClickListener(this);
		view = findViewById(R.id.btn_Trash);
		view.setOnClickListener(this);
	}

	/**
	 * Displays all available layers in the document
	 */
	final void refreshList() {
		layers = layerTable.getLayers();
		final CacheEntry[] le = layers;
		adapter.clear();
		boolean found = false;
		// The selection is matched by reference against the reloaded array. If it is no longer
		// there, for example after a deletion, it is cleared.
		for (final CacheEntry element : le) {
			adapter.insert(element, adapter.getCount());
			if (!found) {
				if (element == selectedLayer) {
					found = true;
				} 
			}
		}
		if (!found) {
			selectedLayer = null;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Click listener
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.button_ok: {
			final Intent intent = new Intent();
			// Back and OK both return RESULT_OK. LAYERID is -1 when nothing is selected, and
			// callers treat that as "no change".
			if (selectedLayer != null) {
				intent.putExtra("LAYERID", selectedLayer.index);
			} else {
				intent.putExtra("LAYERID", -1);
			}
			intent.putExtra("LAYERSELMODE", showAllLayers);
			setResult(RESULT_OK, intent);
			finish();
			} break;
		case R.id.btn_Add: 			// New layer
			showNewLayerDialog();
			break;
		case R.id.btn_Rename: 	// Rename the selected layer
			showRenameDialog( selectedLayer);
			break;
		case R.id.btn_Info: 		// Layer information
			showLayerInfo( selectedLayer);
			break;
		case R.id.btn_Trash: 		// Delete the selected layer
			deleteLayer( selectedLayer);
			break;
		}
	}

	/**
	 * Handles the results of the name, color and line type dialogs
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		int id;
		String name;
		CacheEntry le;
		CacheEntry oldName;
		switch (requestCode) {
		// Request codes: 1 rename, 2 new layer, 3 default colour, 4 default line type. They must
		// match the starters below.
		case 1: 		// Rename layer
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					id = intent.getIntExtra("LAYERID", -1);
					if (id >= 0 ) {
						le = layerTable.getLayerById(id);
						if (le != null) {
							name = intent.getStringExtra("VALUE");
							if (name != null) {
								name = name.trim();
							}
							if (!name.isEmpty()) {
								oldName = layerTable.getLayerByName(name);
								// Keeping the layer's own current name is allowed. Only a name
								// held by another layer is rejected.
								if ((oldName == null) || (oldName == le))  {
									// The default layer is never renamed, even if the dialog
									// returns a name.
									if (!le.isDefault()) {
										le.key = name;
										layerTable.saveLayer(le);
										refreshList();
									}
								} else {
									showToastResource(R.string.layer_namemustbeunique); // layer name must be unique
								}
							}
						}
					}
				}
			}
			break;
		case 2: // New layer
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					name = intent.getStringExtra("VALUE");
					if (name != null) {
						name = name.trim();
					}
					if (!name.isEmpty()) {
						le = layerTable.getLayerByName(name);
						if (le == null) {
							le = layerTable.createLayer(name);
							if (le != null) {
								selectedLayer = le;
								refreshList();
								// The scroll happens after refreshList, because only then is the
								// new layer in the adapter and getPosition can find it.
								layerList.smoothScrollToPosition( adapter.getPosition(le));
							}
						} else {
							showToastResource(R.string.layer_namemustbeunique); // layer name must be unique
						}
					}
				}
			}
			break;
		case 3: // Default color for the layer
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					id = intent.getIntExtra("LAYERID", -1);
					if (id >= 0 ) {
						le = layerTable.getLayerById(id);
						if (le != null) {
							id = intent.getIntExtra("COLORACI", -1);
							if (id >=0) {
								// A layer's default colour is stored in its priority field, and
								// its default line type in hits.
								le.priority = id;
								layerTable.saveLayer(le);
								refreshList();
							}
						}
					}
				}
			} // else user pressed 'Cancel'
			break;
		case 4: // Default linetype for the layer
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					id = intent.getIntExtra("LAYERID", -1);
					if (id >= 0 ) {
						le = layerTable.getLayerById(id);
						if (le != null) {
							id = intent.getIntExtra("LTYPEID", -1);
							if (id >=0) {
								le.hits = id;
								layerTable.saveLayer(le);
								refreshList();
							}
						}
					}
				}
			} // else user pressed 'Cancel'
			break;
		}
	}

	/**
	 * Displays a dialog for filling in
	 * the name of a new layer
	 */
	private void showNewLayerDialog() {
		final String mask = getString(R.string.layer_newname_mask);
		// This is a suggested name built from the mask, offered as the dialog's default value.
		final String newName = layerTable.generateLayerName(mask); 
		final Intent intent = new Intent(getBaseContext(), QueryUserForOneValue.class);
		intent.putExtra("TITLE", getString(R.string.layer_querynametitle)); //  Layer Name
		intent.putExtra("MESSAGE", getString(R.string.layer_querynamemsg)); // Please type in the layer name, up to 64 characters
		// Layer names are limited to 1–64 characters, and the same limits apply to rename.
		intent.putExtra("MINLEN", 1);
		intent.putExtra("MAXLEN", 64);
		intent.putExtra("DEFVAL", newName);
		// Start the dialog
		startActivityForResult(intent, 2);
	}

	/**
	 * Displays a dialog for renaming a layer
	 * @param selectedLayer Layer to be renamed
	 */
	void showRenameDialog(final CacheEntry selectedLayer) { // rename layer le
		// With no selection this returns silently. The default layer instead gets an explanatory
		// toast.
		if (selectedLayer == null) return;
		if (selectedLayer.isDefault()) {
			showToastResource(R.string.layer_cannotrenamelayer0); // its name cannot be changed
			return;
		}
		final Intent intent = new Intent(getBaseContext(), QueryUserForOneValue.class);
		intent.putExtra("TITLE", getString(R.string.layer_querynametitle)); // Layer Name
		intent.putExtra("MESSAGE", getString(R.string.layer_querynamemsg)); // Please type in the layer name, up to 64 characters
		intent.putExtra("MINLEN", 1);
		intent.putExtra("MAXLEN", 64);
		intent.putExtra("DEFVAL", selectedLayer.key);
		// The layer id makes the round trip so that the result updates this layer, even if the
		// selection changes meanwhile.
		intent.putExtra("LAYERID", selectedLayer.index);
		// start the dialog
		startActivityForResult(intent, 1);
	}

	/**
	 * Deletes a layer, provided it is not the default one and contains no entities
	 * @param selectedLayer Layer to delete
	 */
	private void deleteLayer(final CacheEntry selectedLayer) { //  Delete layer le
		if (selectedLayer == null) return;
		if (selectedLayer.isDefault()) {
			showToastResource(R.string.layer_cannotdeletelayer0); // cannot delete layer 0
			return;
		}
		if (!(document.removeLayer(selectedLayer))) {
			showToastResource(R.string.layer_cannotdeleteanotemptylayer); // cannot delete a not empty layer
			return;
		}
		if (layerTable.getCurrentLayerId() == selectedLayer.index) {
			final int dli = layerTable.getDefaultLayerId();
			layerTable.isLayerUsed(dli);
		}
		// The parameter shadows the field, so this.selectedLayer is the activity's own selection.
		if (this.selectedLayer == selectedLayer) {
			this.selectedLayer = null;
		}
		layerTable.deleteLayer(selectedLayer);
		refreshList();
	}


	/**
	 * Displays a dialog for selecting
	 * a new color for a layer
	 * @param le Layer for which the color needs
	 * 	   		 to be changed
	 */
	void openColorPicker(final CacheEntry le) { 	// choose default color for layer le
		if (le == null) return;
		final Intent intent = new Intent(getBaseContext(), ChooseCADColorActivity.class);
		// A layer's default colour cannot be a logical ByLayer or ByBlock value.
		intent.putExtra("HIDELOGICCOLORS", true); // don't show byLayer or byBlock option
		intent.putExtra("COLORACI", le.priority);  // set the active color
		intent.putExtra("LAYERID", le.index); // pass the layer id back
		// start the dialog
		startActivityForResult(intent, 3);
	}

	/**
	 * Displays a dialog to choose a new linetype for a layer
	 * @param le Layer for which the line type needs
	 * 	   		 to be changed
	 */
	void openLineTypePicker(final CacheEntry le) { // choose default line type for layer le
		if (le == null) return;
		final Intent intent = new Intent(getBaseContext(), ChooseCADLineTypeActivity.class);
		// Logical line types are hidden, just as logical colours are for layer colours.
		intent.putExtra("HIDELOGICTYPES", true);
		intent.putExtra("LTYPEID", le.hits);
		intent.putExtra("LAYERID", le.index); // pass the layer id back
		// start the dialog
		startActivityForResult(intent, 4);
	}

	/**
	 * Layer information; currently does nothing
	 * @param le Layer to show information for
	 */
	private void showLayerInfo(CacheEntry le) {
	}
}
