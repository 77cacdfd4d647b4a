package com.bratania.cube;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.ColorIndex;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.EntityManager;
import com.bratania.cube.entity.EntityTypes;
import com.bratania.project.data.ProjectDatabase;

import java.util.ArrayList;

/**
 * Lists all CAD entities available in the document.
 * By selecting an entity, some basic information is shown.
 * 1) Edit: allows you to change the layer, color, line type or name
 * 2) Delete: deletes the entity from the database
 */
public class CADEntityListActivity extends CommonListActivity implements View.OnClickListener {
	CadDocument document;
	private EntityManager entities;
	/**
	 * Sets the list and item layout, and gets a reference to the entity table in the database
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		itemLayoutRes = R.layout.activity_cad_entity_list_item;
		layoutRes = R.layout.activity_cad_entity_list;
		document = ProjectDatabase.getInstance().getCubeManager();
		entities = document.getEntities();
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	/**
	 * Binds listeners to the buttons
	 */
	private void initViews() {
		Button btn = (Button)findViewById(R.id.btn_back);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.btn_Edit);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.btn_Delete);
		btn.setOnClickListener(this);

	}
	
	/**
	 * Gets the information about the views
	 * representing an entity instance
	 * @param view Layout view for an entity instance
	 * @return list ArrayList of widgets to display
	 */
	@Override
	protected ArrayList loadItems(final View view) {

		// The order of these widgets must match the order of the strings built in loadChildren:
		// number, name, type, colour, layer.
		final ArrayList list = new ArrayList();
		list.add((TextView) view.findViewById(R.id.seq_no));
		list.add((TextView) view.findViewById(R.id.ent_name));
		list.add((TextView) view.findViewById(R.id.ent_type));
		list.add((TextView) view.findViewById(R.id.ent_color));
		list.add((TextView) view.findViewById(R.id.ent_layer));
		return list;
	}

	@Override
	protected void refreshData() {
	}
	
	/**
	 * How many items there are in
	 * the list?
	 */
	@Override
	protected int getCount() {
		return entities.getCount();
	}
	
	/**
	 * Retrieves the properties of an entity
	 * @param position index of the entity
	 * 				   in the list of entities
	 */
	@Override
	protected ArrayList loadChildren(final int position) {
		Entity e = null;
		// Symbol table -> list
		final int typecount = entities.getCount();
		// The list shows entities in reverse. With 5 entities, position 0 maps to index 4 and
		// position 4 to index 0. An index out of range leaves the row with empty strings, but it
		// still gets its number.
		final int index = typecount - position - 1;
		if ((index >= 0) && (index < typecount)) {
			e = entities.getAt(index);
		}
		final ArrayList list = new ArrayList<String>();
		// The row number is the 1-based list position, not the entity's index.
		String id = String.valueOf(position + 1);
		String entname = "";
		String enttype = "";
		String entcolr = "";
		String entlayr = "";
		if (e != null) {
			entname = e.getName();
			enttype = EntityTypes.getTypeLabel(this, e.getKind(), e.getMode());
			int usedColor = e.getColor();
			// Colour 0 shows the ByBlock label and 256 the ByLayer label. Any other value is
			// resolved through applyStyle and shown as zero-padded RGB; pure red, for example,
			// gives "255:000:000".
			switch (usedColor) {
			case 0:
				entcolr = getString(R.string.minicad_byblock);
				break;
			case 256:
				entcolr = getString(R.string.minicad_bylayer);
				break;
			default:
				ColorIndex colorService = new ColorIndex();
				int color = e.applyStyle(colorService).getColor();
				entcolr = StringFormatter.format("%03d:%03d:%03d",
						Color.red(color),
						Color.green(color),
						Color.blue(color) );
			}
			entlayr = e.getType().key;
		}
		
		list.add(id);
		list.add(entname);
		list.add(enttype);
		list.add(entcolr);
		list.add(entlayr);
		return list;
	}
	
	/**
	 * Click listener for:
	 * 1) back button
	 * 2) edit entity button
	 * 3) delete entity button
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_Edit:
			openEditor();
			break;
		case R.id.btn_Delete:
			confirmDelete2();
			break;
		}
	}

	/**
	 * Returns the index of the currently selected
	 * entity in the table
	 * @return -1 or the index of the selected entity
	 */
	final int getSelectedIndex() {
		// Symbol table -> list
		final int position = getSelectedPosition();
		final int n = entities.getCount();
		// This uses the same reversal as loadChildren. With 5 entities and a selected position of
		// -1, the index is 5, which fails the bounds check, so -1 is returned.
		final int index = n - position - 1;
		if ((index >= 0) && (index < n)) {
			return index;
		}
		return -1;
	}

	/**
	 * Returns the currently selected entity
	 * in the list, or null
	 * @param silent Whether or not to
	 * 				 suppress the toast
	 * @return Selected entity or null if nothing is selected
	 */
	private Entity getSelectedEntity(final boolean silent) {
		final int index = getSelectedIndex();
		Entity r = null;
		if (index >= 0) {
			r = entities.getAt(index);
		}
		// The toast appears only when nothing valid is selected and silent is false.
		if ((r == null) && (!silent)) {
			showToastResource(R.string.toast_select_an_entity); // select an entity
		}
		return r;
	}

	/**
	 * Starts an activity that allows editing
	 * the selected entity
	 */
	private void openEditor() {
		// edit the selected entity, if any
		final Entity ce = getSelectedEntity(false);
		if (ce != null) {
			final Intent intent = new Intent(CADEntityListActivity.this, CADEntityEditActivity.class);
			intent.putExtra("ENTITYID", ce.getEntityId());
			// The editor commits the change itself; this list only refreshes when the editor
			// returns RESULT_OK.
			intent.putExtra("AUTOCOMMITTODB", true);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Asks the user whether he should delete
	 * or not the selected entity
	 */
	private void confirmDelete2() {
		// delete the selected entity, if any
		final Entity ce = getSelectedEntity(false);
		if (ce != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cad_title_entity_deletion); // Please confirm entity deletion
			builder.setMessage(getString(R.string.cad_confirm_entity_deletion));
			// The actual deletion happens in EntityDeleteConfirmListener, only once OK is pressed.
			builder.setPositiveButton(R.string.button_ok, new EntityDeleteConfirmListener(this, ce));
			builder.setNegativeButton(R.string.button_cancel, new DismissCadDialogListener(this));
			builder.create().show();
		}
	}
	
	/**
	 * Refreshes the list after modifying
	 * properties of an entity
	 * @param requestCode Type of action performed
	 * @param resultCode Response
	 * @param intent Aditional parameters
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The edit screen always returns an intent on OK or back, while cancel finishes with no
		// data. So only a confirmed edit refreshes the list.
		if (intent != null) {
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					refreshList();
				}
				break;
			}
		}
	}

	/**
	 * Left empty because inherited from CommonListActivity
	 */
	@Override
	protected void deleteItem(final int p) {
	}
}
