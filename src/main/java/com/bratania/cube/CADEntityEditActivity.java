package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.entity.CadDocument;
import com.bratania.cube.entity.ColorIndex;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.entity.EntityManager;
import com.bratania.cube.entity.ModeValidator;
import com.bratania.project.data.ProjectDatabase;

/**
 * Screen for editing properties
 * of a selected CAD Entity
 */
public class CADEntityEditActivity extends GeoBaseActivity implements View.OnClickListener {

	// Reference to the database
	private CadDocument document;
	
	// Reference to the table of
	// CAD entities in the database
	private EntityManager entities;
	
	// Currently edited entity
	private Entity entity;
	
	// Original entity name
	private String originalName;
	
	// Whether or not the changes should be committed to database
	private boolean autoCommit;
	
	/**
	 * Initializes the layout
	 * and retrieves the references
	 * to the database entities
	 * from which the properties
	 * will be extracted
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		document = ProjectDatabase.getInstance().getCubeManager();
		entities = document.getEntities();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cad_entity_edit);
		final Intent intent = this.getIntent();
		// ENTITYID must name an existing entity, because its name is read right away. The value is
		// -1 when the caller omits the extra.
		final int entityid = intent.getIntExtra("ENTITYID", -1);
		entity = entities.findById(entityid);			
		// If the caller gives no AUTOCOMMITTODB extra, changes are committed.
		autoCommit = intent.getBooleanExtra("AUTOCOMMITTODB", true);
		// This is kept so that a blank name field falls back to the name the entity had when the
		// screen opened.
		originalName = entity.getName();
		bindListeners();
		populateFields();
	}
	
	/**
	 * Binds the button click listeners
	 */
	private void bindListeners() {
		final Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(this);
		Button optBtn = (Button) findViewById(R.id.button_ok);
		optBtn.setOnClickListener(this);
		optBtn = (Button) findViewById(R.id.button_cancel);
		optBtn.setOnClickListener(this);
		TextView et = (TextView) findViewById(R.id.textViewLayer); 
		et.setOnClickListener(this);				
		et = (TextView) findViewById(R.id.textViewColor);
		et.setOnClickListener(this);
		et = (TextView) findViewById(R.id.textViewLineType);
		et.setOnClickListener(this);
	}
	
	/**
	 * Populates the fields with the
	 * data retrieved from the database
	 */
	private void populateFields() {
		EditText name = (EditText) findViewById(R.id.editText_Name);
		name.setText(entity.getName());
		TextView layer = (TextView) findViewById(R.id.textViewLayer);
		layer.setText(entity.getType().key);
		TextView color = (TextView) findViewById(R.id.textViewColor);
		ColorIndex colorService = new ColorIndex();
		// The swatch shows the colour that applyStyle resolves through a ColorIndex, not the raw
		// stored colour index.
		color.setBackgroundColor(entity.applyStyle(colorService).getColor());
		TextView linetype = (TextView) findViewById(R.id.textViewLineType);
		linetype.setText(document.getLineTypeName(this, entity.getLineType()));
	}
	
	/**
	 * Stores the new name in the
	 * appropriate Entity instance;
	 * an empty name keeps the original one
	 * @param silent Not used
	 * @return always true
	 */
	private boolean saveName(final boolean silent) {
		// This always returns true, so OK and back always finish with RESULT_OK.
		boolean r = false;
		EditText edit = (EditText) findViewById(R.id.editText_Name);
		String newName = edit.getText().toString().trim();
		if (newName.isEmpty()) {
			newName = originalName;
		}
		entity.setName(newName);
		r = true;
		return r;
	}
	
	/**
	 * OnClick listener for ok,
	 * cancel or any other button
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
		// Back behaves exactly like OK: the name is saved and a result is returned.
		case R.id.button_ok:
			if (saveName(false)) {
				final Intent intent = new Intent();
				// The caller's extras are copied back, and ENTITYID is then overwritten with the
				// entity's own id.
				final Bundle b = getIntent().getExtras();
				if (b != null) {
					intent.putExtras(b);
				}
				intent.putExtra("ENTITYID", entity.getEntityId());
				setResult(RESULT_OK, intent);
				// Only with autoCommit is the entity saved to its row. Otherwise only the
				// Entity object has been changed here.
				if (autoCommit) {
					entities.saveEntity(entity);
				}
				finish();
			}
			break;
		case R.id.button_cancel:
			finish();
			break;
		case R.id.textViewLayer:
			openLayerPicker();
			break;
		case R.id.textViewColor:
			openColorPicker();
			break;
		case R.id.textViewLineType:
			openLineTypePicker();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts an activity that allows
	 * the user to select a different
	 * layer for this entity
	 */
	private void openLayerPicker() {
		final Intent intent = new Intent(CADEntityEditActivity.this, CADLayersActivity.class);
		intent.putExtra("LAYERID", entity.getTypeId());
		intent.putExtra("LAYERSELMODE", true);
		// Request codes 1, 2 and 3 must match the cases in onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Starts an activity that allows the
	 * user to select a different color
	 * for this entity
	 */
	private void openColorPicker() {
		final Intent intent = new Intent(CADEntityEditActivity.this, ChooseCADColorActivity.class);
		intent.putExtra("COLORACI", entity.getColor());
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Starts an activity that allows
	 * the user to select a different
	 * line type for this entity
	 */
	private void openLineTypePicker() {
		final Intent intent = new Intent(CADEntityEditActivity.this, ChooseCADLineTypeActivity.class);
		intent.putExtra("LTYPEID", entity.getLineType());
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Callback for user response to
	 * the layer/color/linetype pickers
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result with no data is ignored, for example a picker left with the system back key.
		if (intent != null) {
			int newId;
			switch (requestCode) {
			case 1: // Layer
				// Unlike colour and line type, a layer result is taken whatever resultCode says. A
				// LAYERID of -1, which CADLayersActivity sends when no layer is selected, changes
				// nothing.
				newId = intent.getIntExtra("LAYERID", -1);
				if (newId >=0) {
					entity.setTypeId(newId);
					populateFields();
				}
				break;
			case 2: // Color
				if (resultCode == RESULT_OK) {
					newId = intent.getIntExtra("COLORACI", -1);
					if (newId >= 0) {
						entity.setColor(newId);
						populateFields();
					}
				}
				break;
			case 3: // Line type
				if (resultCode == RESULT_OK) {
					// The default here is -2, and acceptance is decided by
					// ModeValidator.isValidMode rather than by a sign check.
					newId = intent.getIntExtra("LTYPEID", -2);
					if (ModeValidator.isValidMode(newId)) {
						entity.setLineType(newId);
						populateFields();
					}
				}
				break;
			}
		}
	}
}
