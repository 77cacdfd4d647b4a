package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.device.data.ReceiverState;
import com.bratania.project.CoordinateSystemManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Adds a new survey point or edits a stored one, and hands the saved point back to the caller in
 * the "PointNode" extra.
 */
public class AddPointActivity extends GeoBaseActivity implements View.OnClickListener{

	private EditText_new nameEdit;
	private EditText_new xEdit;
	private EditText_new yEdit;
	private EditText_new hEdit;
	private EditText_new codeEdit;
	private Spinner coordSpinner;
	private Spinner attrSpinner;
	private boolean editMode;
	/**
	 * Stays -1 unless loadPoint reads "PointID"; savePoint in edit mode fetches the point by this
	 * id.
	 */
	private int pointId = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//If we get a points name, pre-populate that name in the field
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);
		
		//Are we adding a new point or editing an existing one?
		Intent i = getIntent();
		// "EditMode" decides between loading an existing row and only prefilling the name from
		// "PtName".
		editMode = i.getBooleanExtra("EditMode", false);
		
		// Views and spinner adapters must exist before loadPoint fills them and sets spinner
		// selections.
		bindViews();
		initSpinners();
		
		if (editMode) {
			//Editing a point: get the point's information from the DB and set the text box values
			setTextById(R.id.header_title, getString(R.string.title_edit_point));
			loadPoint();
		} else {
			//Adding a point: Just pre-set the text value to what is passed into the intent
			i = getIntent();
			setTextById(R.id.et_name, i.getStringExtra("PtName"));
		}
	}
	
	private void bindViews() {
		nameEdit = (EditText_new)findViewById(R.id.et_name);
		xEdit = (EditText_new)findViewById(R.id.et_x);
		yEdit = (EditText_new)findViewById(R.id.et_y);
		hEdit = (EditText_new)findViewById(R.id.et_h);
		codeEdit = (EditText_new)findViewById(R.id.et_code);
		
		Button breakButton = (Button)findViewById(R.id.btn_l);
		Button cancelButton = (Button)findViewById(R.id.btn_r);
		breakButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);	
		initSpinners();
	}
		
	private void loadPoint() {
		int coordType;
		int attrType = 0;
		pointId = getIntent().getIntExtra("PointID", -1);
		String name = getIntent().getStringExtra("PointName");
		List<String> currentPoint = ProjectDatabase.getInstance().getPointRow(pointId,name);
		if (currentPoint == null) {
			return;
		}
		// Row layout used here: 1 name, 2 code, 3-5 shown for coordinate type 1, 6-8 shown for
		// type 0, 9 coordinate type, 10 attribute code.
		coordType = NumberParser.parseInt(currentPoint.get(9));
		String attr = currentPoint.get(10);
		// Stored codes 0, 2, 3, 5 map to spinner positions 0-3, the reverse of savePoint; for
		// example "5" gives position 3. Any other code keeps position 0.
		if (attr.equals("0")) attrType = 0;
		else if (attr.equals("2")) attrType = 1;
		else if (attr.equals("3")) attrType = 2;
		else if (attr.equals("5")) attrType = 3;
		
		//Set the point name and code - these are always visible
		nameEdit.setText(currentPoint.get(1));
		codeEdit.setText(currentPoint.get(2));
		
		//Set the X, Y and H fields from the stored coordinates of the chosen type
		if (coordType == 0) {
			xEdit.setText(currentPoint.get(6));
			yEdit.setText(currentPoint.get(7));
			hEdit.setText(currentPoint.get(8));
		}
		else if (coordType == 1) {
			xEdit.setText(currentPoint.get(3));
			yEdit.setText(currentPoint.get(4));
			hEdit.setText(currentPoint.get(5));
			coordSpinner.setSelection(1);
		}
		
		//Lock the fields for points with attribute "1"
		if (attr.equals("1")) {
			coordSpinner.setSelection(0);
			xEdit.setText(currentPoint.get(6));
			yEdit.setText(currentPoint.get(7));
			hEdit.setText(currentPoint.get(8));
			xEdit.setEnabled(false);
			yEdit.setEnabled(false);
			hEdit.setEnabled(false);
			nameEdit.setEnabled(false);
			String[] mArray=new String[]{getString(R.string.string_measurement_point)};
			AddPointSpinnerAdapter mAdapter=new AddPointSpinnerAdapter(this,this,R.layout.list_item,mArray);
			attrSpinner.setAdapter(mAdapter);
			attrSpinner.setEnabled(false);
			coordSpinner.setEnabled(false);
			attrSpinner.setFocusable(false);
			coordSpinner.setFocusable(false);
		}
		
		//Set coordinate type and attribute spinners, and disable them
		attrSpinner.setSelection(attrType);
		attrSpinner.setEnabled(false);
		coordSpinner.setEnabled(false);
		attrSpinner.setFocusable(false);
		coordSpinner.setFocusable(false);	
	}
	
	private void initSpinners(){
		coordSpinner = (Spinner) findViewById(R.id.sp_coor);
		attrSpinner = (Spinner) findViewById(R.id.sp_attr);
		AddPointSpinnerAdapter mAdapter;
		String[] mArray;
		
		//Box for point type (X&Y vs B&L)
		mArray = getResources().getStringArray(R.array.coor_type);
		mAdapter = new AddPointSpinnerAdapter(this, this, R.layout.list_item, mArray);
		coordSpinner.setAdapter(mAdapter);
		
		//Box for point attribute
		mArray = getResources().getStringArray(R.array.attr_type);
		mAdapter = new AddPointSpinnerAdapter(this, this, R.layout.list_item, mArray);
		attrSpinner.setAdapter(mAdapter);
		
		//Define spinner behavior and set defaults:
		coordSpinner.setOnItemSelectedListener(new AddPointSpinnerListener(this));
		// Position 0 is the projection (X/Y) type, matching ptType 0 in savePoint.
		coordSpinner.setSelection(0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_l) {			
			savePoint();
		} else if(v.getId() == R.id.btn_r) {
			finish();
		}
	}
	private void savePoint() {
		SurveyPoint recoredPt = null;
		int ptType;
		BLHCoord blh;
		xyhCoord plane;
		if (nameEdit.getText().toString().isEmpty()) {
			showToastResource(R.string.toast_point_name_null);
			return;
		}
		//Are we making a new point or editing an old one? Get the point object accordingly
		if (editMode) {
			//Getting reference to object to update
			recoredPt = ProjectDatabase.getInstance().getPoint(pointId);
		} else {
			//New object
			recoredPt = new SurveyPoint();
		}
		
		//Read in values from text boxes:
		String ptName = nameEdit.getText().toString().trim();
		String ptMapX = xEdit.getText().toString().trim();
		String ptMapY = yEdit.getText().toString().trim();
		String ptHeight = hEdit.getText().toString().trim();
		String ptCode = codeEdit.getText().toString().trim();
		
		//Store the point type: Projection? Lat/Lon?
		ptType = coordSpinner.getSelectedItemPosition();
		recoredPt.setPointType(ptType);
		
		//Figure out attribute type
		int attrValue;
		// Spinner positions 0-3 map back to stored codes 0, 2, 3, 5; for example position 2 is
		// saved as 3, and anything else becomes -1.
		int sn = attrSpinner.getSelectedItemPosition();
		if (sn == 0) attrValue = 0;
		else if (sn == 1) attrValue = 2;
		else if (sn == 2) attrValue = 3;
		else if (sn == 3) attrValue = 5;
		else attrValue = -1;
		
		recoredPt.setAttribute(attrValue);
		//Set name and code of the point object to be recorded:
		recoredPt.setName(ptName);
		recoredPt.setCode(ptCode);
		
		//Finally: Set X, Y and height data in the point object
		double toHeight;
		// An empty height field is stored as 0.
		if (ptHeight.equals("")) {
			toHeight = 0;
		}
		else {
			toHeight = NumberParser.parseDoubleValue(ptHeight);
		}
		
		// Type 0 stores the typed X/Y and derives latitude/longitude/altitude; type 1 parses the
		// fields as angles and derives plane X/Y/H. Other types leave coordinates unchanged.
		if (ptType == 0) {
			//This point already uses projection coordinate system. Post it into new record
			double fromX = NumberParser.parseDoubleValue(ptMapX);
			double fromY = NumberParser.parseDoubleValue(ptMapY);
			recoredPt.setX(fromX);
			recoredPt.setY(fromY);
			recoredPt.setHeight(toHeight);
			
			//Set the record's Lat/Lon value to be the projection of the inputs:
			blh = CoordinateSystemManager.getInstance().xyhToBlh(recoredPt.getX(), recoredPt.getY(), recoredPt.getHeight());
			recoredPt.setRawX(blh.getDLatitude());
			recoredPt.setRawY(blh.getDLongitude());
			recoredPt.setAngle(blh.getDAltitude());
		} else if (ptType == 1) {
			//This point used lat/lon: project it
			double x = AngleConverter.parseAngle(ptMapX,0);
			double y = AngleConverter.parseAngle(ptMapY,0);
			recoredPt.setRawX(x);
			recoredPt.setRawY(y);
			recoredPt.setAngle(toHeight);
			
			//Get projection:
			plane = CoordinateSystemManager.getInstance().blhToXyh(recoredPt.getRawX(), recoredPt.getRawY(), recoredPt.getAngle());
			recoredPt.setX(plane.getDx());
			recoredPt.setY(plane.getDy());
			recoredPt.setHeight(plane.getDh());
		}
		
		//Add some metadata to the records:
		recoredPt.setGroup(ReceiverState.getInstance().gpsInfo.receiverConfig.radioId);
	    recoredPt.setGroup(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
	    // The feature field holds the save time as yyyy-MM-dd HH:mm:ss.
	    recoredPt.setFeature(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
	    
	    //Update or insert this point into DB (Preserving the old ID and replacing the values in the record if we're editing a point)
	    if(editMode) {
	    	// Updating the object fetched by pointId keeps the point's existing id.
	    	ProjectDatabase.getInstance().updatePoint(recoredPt);
	    } else {
	    	ProjectDatabase.getInstance().insertPoint(recoredPt);
	    }

		//Return to the most recent activity and send it the data we just entered
		Intent output = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("PointNode", recoredPt);
		output.putExtras(b);
		// Result code 0 equals Activity.RESULT_CANCELED, so callers must look for the "PointNode"
		// extra rather than test for RESULT_OK.
		setResult(0, output);
		finish();
	
	}
	
}
