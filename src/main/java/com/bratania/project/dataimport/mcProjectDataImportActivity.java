/*
 * Imports survey points from a user-chosen text file into the open project. The format spinner
 * sets the static selectedFormat. Choosing a file through FileSelectActivity fills
 * selectedFilePath and shows the file's first 100 lines as a read-only preview. On OK,
 * importSelectedFile checks the file, picks the CSV or the Pregeo path by format code, and then
 * closes the screen. CSV rows are parsed by a CsvLoader whose columns depend on the format, and
 * each becomes a SurveyPoint added through PointManager. Each Pregeo point is written to
 * ProjectDatabase as a point record, position data and an optional covariance, and is also added
 * to the manager's point list.
 */
package com.bratania.project.dataimport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.core.Point3;
import com.bratania.cube.R;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.cube.config.TextFileReader;
import com.bratania.device.config.GevcvInfo;
import com.bratania.device.config.MeasureType;
import com.bratania.importExport.Pregeo.ExportContext;
import com.bratania.importExport.Pregeo.ParseResult;
import com.bratania.importExport.Pregeo.PregeoParser;
import com.bratania.importExport.Pregeo.PregeoPoint;
import com.bratania.importExport.Pregeo.PregeoPointList;
import com.bratania.importExport.csv.ColumnType;
import com.bratania.importExport.csv.CsvLoader;
import com.bratania.importExport.csv.LoadResult;
import com.bratania.project.CoordinateConverter;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.record.HostPosData;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.RecordPoint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Both button clicks and drop-down selections come through this one object. The static fields
 * outlive one instance, so the last chosen format and separator are selected again when the screen
 * reopens.
 */
public class mcProjectDataImportActivity extends GeoBaseActivity 
	implements View.OnClickListener, DropDownSelectListener {
	// File format id for Pregeo file
	public static final int pregeoFormatId = FormatCodeList.getInstance().getOrAddIndex("DATIN:PREGEO");

	// Data to import
	static int selectedFormat = CsvImporter.gridEnCode;
	/**
	 * Holds the separator spinner value, 0 to 3. buildParserOptions writes it and initViews
	 * restores it; the default 0 selects the comma.
	 */
	static int fieldSeparatorId;

	/**
	 * Empty means no file has been chosen. It is cleared whenever the format changes, so a file
	 * picked under one format is not parsed with another format's column layout.
	 */
	private String selectedFilePath = "";


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mc_activity_project_data_import);
		// Must follow setContentView, because initViews looks up every view by id.
		initViews();

	}

	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);

		findViewById(R.id.button_cancel).setOnClickListener(this);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(this);
		
		findViewById(R.id.btn_Open).setOnClickListener(this);

		GeoDropDownSpinner dd;
		// Set up file format spinner
		dd = (GeoDropDownSpinner)findViewById(R.id.spinner_FileFormat);
		// Each item's value is a CsvImporter format code, so the spinner's selected value is used
		// directly as selectedFormat.
		dd.addItem(getString(R.string.dataimport_fmt_csv_gridpts_1_desc), CsvImporter.gridEnCode);
		dd.addItem(getString(R.string.dataimport_fmt_csv_gridpts_2_desc), CsvImporter.gridNeCode);
		dd.addItem(getString(R.string.dataimport_fmt_csv_geogpts_1_desc), CsvImporter.geogBlhCode);
		dd.addItem(getString(R.string.dataimport_fmt_csv_geogpts_3_desc), CsvImporter.geogDmsCode);
		dd.addItem(getString(R.string.dataimport_fmt_csv_geogpts_2_desc), CsvImporter.geogXyzCode);
		// The listener is attached after the restored selection, so restoring it cannot reach
		// onDropDownSelected and clear the file.
		dd.selectByValue(selectedFormat);
		dd.setSelectListener(this);

		GeoDropDownSpinner fs = (GeoDropDownSpinner)findViewById(R.id.spinner_FieldSep);
		// Values 0 to 3 are the ids that buildParserOptions maps to separator characters.
		fs.addItem(",", 0);
		fs.addItem(";", 1);
		fs.addItem("|", 2);
		fs.addItem("(tab)", 3);
		fs.selectByValue(fieldSeparatorId);

		EditText p = (EditText) findViewById(R.id.editTextPreview);
		// With no key listener, the preview shows its text but cannot be edited.
		p.setKeyListener(null);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// Both OK buttons run the same import, and both back and cancel only close the screen.
		case R.id.button_ok:
        case R.id.btn_ok:
			importSelectedFile();
			break;

		case R.id.button_cancel:
        case R.id.btn_back:
			finish();
			break;

		case R.id.btn_Open:
			selectSourceFile();
			break;

		// Applies the same reset as onDropDownSelected when the format spinner arrives as a click.
		case R.id.spinner_FileFormat:
			GeoDropDownSpinner dd = (GeoDropDownSpinner)v;
			int newFormat = dd.getSelectedValue();
			if (newFormat != selectedFormat) {
				selectedFormat = newFormat;
				// reset file selection
				selectedFilePath = "";
				setTextById(R.id.textView_FilePath, "");
				// reset preview
				((TextView) findViewById(R.id.editTextPreview)).setText("");
			}

			String fcode = FormatCodeList.getInstance().getCode(id);
			View layout = findViewById(R.id.layout_csv_options);
			if (layout != null) {
				layout.setVisibility(fcode.startsWith("CSVIN:") ? View.VISIBLE : View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDropDownSelected(View spin, String text, int id) {
		// Only the format spinner is handled here; the separator choice is read later, at import
		// time, by buildParserOptions.
		int viewId = spin.getId();
		if (viewId == R.id.spinner_FileFormat) {
			// Reselecting the current format keeps the chosen file and its preview.
			if (id != selectedFormat) {
				selectedFormat = id;
				// reset file selection
				selectedFilePath = "";
				setTextById(R.id.textView_FilePath, "");
				// reset preview
				((TextView) findViewById(R.id.editTextPreview)).setText("");
			}

			// The separator options are shown only for codes beginning "CSVIN:", the family that
			// importSelectedFile sends to the CSV importer.
			String fcode = FormatCodeList.getInstance().getCode(id);
			View layout = findViewById(R.id.layout_csv_options);
			if (layout != null) {
				layout.setVisibility(fcode.startsWith("CSVIN:") ? View.VISIBLE : View.GONE);
			}
		}

	}


	private void selectSourceFile() {
		// A mask resource may list several patterns joined by ';', and each pattern becomes one
		// filter entry. A format with no mask falls back to "*.*".
		String fileMask = "";
		if (selectedFormat == CsvImporter.gridEnCode)
			fileMask = getString(R.string.dataimport_fmt_csv_gridpts_1_mask);
		else if (selectedFormat == CsvImporter.gridNeCode)
			fileMask = getString(R.string.dataimport_fmt_csv_gridpts_2_mask);
		else if (selectedFormat == CsvImporter.geogBlhCode)
			fileMask = getString(R.string.dataimport_fmt_csv_geogpts_1_mask);
		else if (selectedFormat == CsvImporter.geogXyzCode)
			fileMask = getString(R.string.dataimport_fmt_csv_geogpts_2_mask);
		else if (selectedFormat == CsvImporter.geogDmsCode)
			fileMask = getString(R.string.dataimport_fmt_csv_geogpts_3_mask);
		else if (selectedFormat == pregeoFormatId)
			fileMask = getString(R.string.dataimport_fmt_dat_pregeo_mask);

		if (fileMask.isEmpty()) fileMask = "*.*";
		String[] formats = fileMask.split(";");
		ArrayList<String> filters = new ArrayList<>();
		for (String format : formats) {
			filters.add(format);
		}

		// Request code 1 is the code onActivityResult checks. The picker's answer is read back
		// under "RootPath", the same key used here to pass the starting directory.
		Intent sub = new Intent(this, FileSelectActivity.class);
		sub.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
		sub.putStringArrayListExtra("FileFormatList", filters);
		sub.putExtra("ResultCodeOK", RESULT_OK);
		startActivityForResult(sub, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result keeps the previous selection and preview unchanged.
		if (data==null || resultCode!=RESULT_OK) return;

		if (requestCode == 1) {
			String path = data.getStringExtra("RootPath");
			if (path==null || path.isEmpty()) return;

			selectedFilePath = path;
			setTextById(R.id.textView_FilePath, selectedFilePath);
			showPreview();
		}

	}


	/**
	 * A missing file yields "" instead of an error. Otherwise the result is up to previewLineCount
	 * lines, joined with "\n" as TextFileReader returns them.
	 */
	private String readPreviewText(String filePath, int previewLineCount) {
		String result = "";
		File file = new File(filePath);
		if (file.exists() == false)
			return "";
		result = TextFileReader.readFirstLines(filePath, "\n", previewLineCount);
		return result; 
	}

	private void showPreview() {
		TextView v = (TextView) findViewById(R.id.editTextPreview);
		// Any exception while reading clears the preview rather than ending the activity.
		try {
			File file = new File(selectedFilePath);
			String txt =readPreviewText(selectedFilePath, 100);			
			v.setText(txt);
		}
		catch(Exception exc) {
			v.setText("");
			exc.printStackTrace();
		}
	}

	/*****************************************************************************
	 *                           PARSER
	 ****************************************************************************/

	private CsvLoader buildParserOptions() {
		// Builds a CsvLoader whose separator comes from the separator spinner and whose columns
		// are field codes listed in file order. It returns null for a format with no CSV layout,
		// and importCsvFile reports that case.
		char separator;
		View opLayout = findViewById(R.id.layout_csv_options);
		if (opLayout != null) {
			GeoDropDownSpinner spin;
			spin = (GeoDropDownSpinner)opLayout.findViewById(R.id.spinner_FieldSep);
			// Saving the id here lets initViews select the same separator next time.
			fieldSeparatorId = spin.getSelectedValue();
			switch (fieldSeparatorId) {
			case 0: separator = (char)44; break;    // comma
			case 1: separator = (char)59; break;    // semicolon
			case 2: separator = (char)124;break;    // pipe
			case 3: separator = (char)9;  break;    // tab
			default: separator = (char)44;break;
			}
		}
		else {
			// Without the options layout, the separator stays a comma.
			separator = (char)44;    // comma
		}
		CsvLoader loader = new CsvLoader();
		loader.setSeparator(separator);

		if (selectedFormat == CsvImporter.gridEnCode  ||  selectedFormat == CsvImporter.gridNeCode ) {	
			// Grid Easting-Northing file
			// Import format:
			// 1   PointName
			// 2,3 Easting and Northing
			// 4   Height
			// 5   PointRemark
			loader.addColumn(ColumnType.dtString, 1);
			// The two grid formats differ only in the order of the coordinate columns. With
			// gridEnCode the row "P1,500.0,1200.0,10.5,fence" gives easting 500.0 and northing
			// 1200.0; with gridNeCode the same row gives northing 500.0 and easting 1200.0.
			if (selectedFormat == CsvImporter.gridEnCode) {
				loader.addColumn(ColumnType.dtFloat,  10);   // Easting
				loader.addColumn(ColumnType.dtFloat,  11);   // Northing			
			}
			else {
				loader.addColumn(ColumnType.dtFloat,  11);   // Northing
				loader.addColumn(ColumnType.dtFloat,  10);   // Easting				
			}
			loader.addColumn(ColumnType.dtFloat,  12);  // Height
			loader.addColumn(ColumnType.dtString, 2);   // Remark
		}
		else if (selectedFormat == CsvImporter.geogBlhCode || selectedFormat == CsvImporter.geogDmsCode)  {
			// Geographic B,L,H file
			// Import format:
			// 1   PointName
			// 20  Latitude
			// 21  Longitude
			// 22  Altitude
			// 2   PointRemark     
			loader.addColumn(ColumnType.dtString,   1);
			// The BLH and DMS formats share one column layout, so the loader gets the same field
			// codes for both.
			loader.addColumn(ColumnType.dtFloat,    20);
			loader.addColumn(ColumnType.dtFloat,    21);
			loader.addColumn(ColumnType.dtFloat,    22);
			loader.addColumn(ColumnType.dtString,   2);   // Remark
		}
		else if (selectedFormat == CsvImporter.geogXyzCode)  {
			// Geographic XYZ file
			// Import format:
			// 1     PointName
			// 30-32 XYZ Cartesian Geocentric
			// 2     Remark
			loader.addColumn(ColumnType.dtString, 1);    // name
			loader.addColumn(ColumnType.dtFloat,  30);   // X
			loader.addColumn(ColumnType.dtFloat,  31);   // Y
			loader.addColumn(ColumnType.dtFloat,  32);   // Z
			loader.addColumn(ColumnType.dtString, 2);    // Remark
		}
		else {
			// Unknown file format
			loader = null;
		}

		return loader;
	}


	/*****************************************************************************
	 *                           IMPORT
	 ****************************************************************************/

	private void importSelectedFile() {
		// Check the file exists
		if (selectedFilePath.isEmpty()) {
			showToastResource(R.string.dataimport_err_nofileselected);
			return;
		}
		File file = new File(selectedFilePath);
		if (file.exists() == false) {
			showToastResource(R.string.dataimport_err_filenotfound);
			return;
		}
		// A directory or an unreadable file is reported as access denied before any parsing
		// starts.
		if (file.isDirectory() || (file.canRead() == false)) {
			showToastResource(R.string.dataimport_err_fileaccessdenied);
			return;
		}

		// The code string, not the numeric id, decides which importer runs.
		String fcode = FormatCodeList.getInstance().getCode(selectedFormat);

		// Call the suitable import task
		if (fcode.startsWith("CSVIN:")) {
			importCsvFile();
		}
		else if (fcode.equals("DATIN:PREGEO")) {
			importPregeoFile();
		}
		else {
			showToast("Internal error: unhandled file format."); 
			return;
		}

		// Reached after either importer returns, including when it has already shown an error
		// toast and stored nothing.
		finish(); // close window
	}


	private void importCsvFile() {
		// Set up loader
		CsvLoader loader = buildParserOptions();
		if (loader == null) {
			// internal error
			showToast("Internal error: unknown file format id");
			return;
		}

		// A loader with no columns is refused before any reading starts.
		if (loader.getColumnCount() == 0) {
			// internal error
			showToast("Internal error: field count is zero");
			return;
		}

		// Import 						
		ImportContext ctx = new ImportContext();
		ctx.activity = this;
		ctx.filePath = selectedFilePath;
		ctx.formatCode = selectedFormat;
		ctx.loader = loader;
		ctx.sourceId = 0;
		LoadResult res = CsvImporter.importCsv(ctx);
		// Any result other than loadCSVOk ends the import with nothing stored.
		if (res != LoadResult.loadCSVOk) {
			showToastWithGravityDuration(csvErrorMessage(res), Toast.LENGTH_SHORT, true);
			return;
		}

		// Save imported points
		String msg = getString(R.string.toast_npoints_imported, ctx.points.size());    	
		showToastWithGravityDuration(msg, Toast.LENGTH_SHORT, true);
		storeCsvPoints(ctx);
	}

	/**
	 * Turns each parsed CSV row into a SurveyPoint with zeroed distances, accuracies and
	 * timestamp, and adds it through PointManager.addPoint.
	 */
	private void storeCsvPoints(ImportContext ctx) {
		// Save points into database

		// 1-based position of the point in the file, used for default names
		int pointIndex = 1;
		// ctx.points is filled by CsvImporter.importCsv and is expected to hold dataimport.PointRecord
		// entries.
		for (com.bratania.project.dataimport.PointRecord pr : (LinkedList<com.bratania.project.dataimport.PointRecord>) ctx.points) {
			
			// A row with no name is named from its position. For example, a blank name in the
			// third row becomes "CSVPt3".
			if (pr.name==null || pr.name.isEmpty()) {
				pr.name = StringFormatter.formatLocale(Locale.ENGLISH, "CSVPt%d", pointIndex);   			
			}
			SurveyPoint point = new SurveyPoint();
			point.setAttribute(3) ;
			point.setLevel(0);
			point.setTimestamp(0L);
			point.setHorizontalDistance(0.0);
			point.setVerticalDistance(0.0);
			point.setAccuracyX(0.0);
			point.setAccuracyY(0.0);
			point.setAccuracyH(0.0);
			point.setSlopeDistance(0.0);
			point.setSequence(0);

			// For grid formats, northing goes into X and easting into Y, whatever their column
			// order in the file.
			if (ctx.formatCode == CsvImporter.gridEnCode || ctx.formatCode == CsvImporter.gridNeCode) {
				point.setPointType(0);
				point.setY(pr.easting);
				point.setX(pr.northing);
				point.setHeight(pr.gridHeight);
			} else if (ctx.formatCode == CsvImporter.geogBlhCode ||
					ctx.formatCode == CsvImporter.geogDmsCode ||
					ctx.formatCode == CsvImporter.geogXyzCode) {
				// For geographic formats, the raw X/Y fields hold latitude/longitude and the angle
				// field holds ellipsoidal height. Grid X, Y and height are derived with blhToXyh.
				point.setPointType(1);
				point.setRawX(pr.latitude);
				point.setRawY(pr.longitude);
				point.setAngle(pr.ellipsoidalHeight);
				xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(pr.latitude, pr.longitude, pr.ellipsoidalHeight);
				point.setX(xyh.getDx());
				point.setY(xyh.getDy());
				point.setHeight(xyh.getDh());
			}else{
				// An unknown format code ends the loop, so no later rows are stored either.
				return;
			}
			
			point.setRemark("");
			point.setName(pr.name);
			// The file's remark column becomes the point code, and the point's own remark is left
			// empty.
			point.setCode(pr.remark);
			point.setDescription("");
			PointManager.getInstance().addPoint(point);
			pointIndex++;
		}
	}


	/**
	 * Maps loader failures to message strings. Any other value, including loadCSVOk, gives a plain
	 * "Internal error".
	 */
	private String csvErrorMessage(LoadResult res) {
		String msg;
		switch (res) 
		{
		case loadCSVAborted:    msg = getString(R.string.dataimport_err_aborted); break;
		case loadCSVIOError:    msg = getString(R.string.dataimport_err_ioerror); break;
		case loadCSVDataError:  msg = getString(R.string.dataimport_err_dataerror); break;
		default: msg = "Internal error"; break;
		}
		return msg;
	}


	private void importPregeoFile() {
		
		// The Pregeo parser reads its input file from the ExportContext's fileName.
		ExportContext ctx = new ExportContext();
		ctx.activity = this;
		ctx.fileName = selectedFilePath;
		
		PregeoParser parser = new PregeoParser(ctx);
		ParseResult res = parser.parse();
		// Only pirOk goes on to storing; every other result shows a message and returns.
		if (res != ParseResult.pirOk) {
			showToast(pregeoErrorMessage(res));
			return;
		}

		// save to database
		storePregeoPoints(ctx, parser);
	}
	
	
	private void storePregeoPoints(ExportContext ctx, PregeoParser parser) {
		// save to database
		PregeoPointList points = parser.getResult();
		ArrayList<PregeoPoint> processed = new ArrayList<PregeoPoint>(4);
		// 1-based position of the stored point, used for default names
		int pointIndex = 1;
		for (PregeoPoint point : (Iterable<PregeoPoint>) points) {
			
			// pointIndex counts only points that reach storeDatPoint. If the second point is
			// skipped for lacking coordinates, an unnamed third point gets "DATPt2".
			if (point.name==null || point.name.isEmpty()) {
				point.name = StringFormatter.formatLocale(Locale.ENGLISH, "DATPt%d", pointIndex);   			
			}
			SurveyPoint spoint = new SurveyPoint();
			spoint.setAttribute(3) ;
			spoint.setLevel(0);
			spoint.setTimestamp(0L);
			spoint.setHorizontalDistance(0.0);
			spoint.setVerticalDistance(0.0);
			spoint.setAccuracyX(0.0);
			spoint.setAccuracyY(0.0);
			spoint.setAccuracyH(0.0);
			spoint.setSlopeDistance(0.0);
			spoint.setSequence(0);

			// GPS coordinates win when both kinds are present. The ECEF position is converted to
			// geodetic form, and the accuracy value is subtracted from the height. For example, a
			// height of 312.40 with accuracy 1.80 is stored as 310.60, and grid coordinates are
			// derived from that reduced height.
			if (point.gpsCoords != null) {
				spoint.setPointType(1);
	            Point3 p3 = CoordinateConverter.ecefToGeodetic(point.gpsCoords, false);
	            spoint.setRawX(p3.x);
	            spoint.setRawY(p3.y);
	            spoint.setAngle(p3.z - point.accuracy);
	            xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(spoint.getRawX(),spoint.getRawY(),spoint.getAngle());
	            spoint.setX(xyh.getDx());
	            spoint.setY(xyh.getDy());
	            spoint.setHeight(xyh.getDh());
				

			} else if (point.planCoords != null) {
				spoint.setPointType(0);
				spoint.setY(point.planCoords.x);
				spoint.setX(point.planCoords.y);
				spoint.setHeight(point.planCoords.z);
				
				BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(spoint.getX(),spoint.getY(),spoint.getHeight());
				spoint.setRawX(blh.getDLatitude());
				spoint.setRawY(blh.getDLongitude());
				spoint.setAngle(blh.getDAltitude());
				
			} else {
				// A point with neither kind of coordinates is skipped and does not advance
				// pointIndex.
				continue;
			}

			spoint.setRemark("");
			spoint.setName(point.name);
			// The code merges the two notes. If either is empty the other is used; "HP" and "hp"
			// give "HP"; "HP" and "GP" give "HP/GP".
			if (point.heightNote.isEmpty()) {
				spoint.setCode(point.planNote);
			}
			else if (point.planNote.isEmpty()) {
				spoint.setCode(point.heightNote);
			}
			else if (point.heightNote.equalsIgnoreCase(point.planNote)) {
				spoint.setCode(point.heightNote);
			} else {
				spoint.setCode(point.heightNote + "/" + point.planNote);
			}
			spoint.setDescription("");
			
			if (point.previous != null) {
				processed.indexOf(point.previous);
			}
			
			// spoint only carries the computed values. storeDatPoint builds its own SurveyPoint
			// for the manager list.
			storeDatPoint(point.previous, point, spoint, pointIndex);
			pointIndex++;
		}
	}


	/**
	 * Only an empty file and an invalid format have their own messages; every other result is
	 * "Internal error".
	 */
	private String pregeoErrorMessage(ParseResult res) {
		String msg;
		switch (res) {
		case pirFileIsEmpty:         msg = getString(R.string.dataimport_err_fileisempty); break;
		case pirInvalidFileFormat:   msg = getString(R.string.dataimport_err_invalidfileformat); break;
		default:                     msg = "Internal error"; break;
		}
		return msg;
	}

	/**
	 * Writes a point record, its HostPosData and an optional covariance, then adds a SurveyPoint
	 * to the manager's list. Coordinates are taken from spoint, the survey point storePregeoPoints
	 * built for this point.
	 */
	private void storeDatPoint(PregeoPoint prev, PregeoPoint point, SurveyPoint spoint, int pointIndex) {
		PointRecord pr = new PointRecord();
		HostPosData  gps = new HostPosData();
		pr.name = point.name;

		// Every imported record is written with enabled set to false.
		pr.enabled = false;  
		
		// For GPS points the antenna height (the accuracy value) is added back, so this record
		// keeps the height as converted from ECEF.
		pr.blh.setDLatitude(spoint.getRawX());
		pr.blh.setDLongitude(spoint.getRawY());
		pr.blh.setDAltitude(spoint.getAngle() + (point.gpsCoords != null ? point.accuracy : 0.0));
		pr.xyh.setDx(spoint.getX());
		pr.xyh.setDy(spoint.getY());
		pr.xyh.setDh(spoint.getHeight());
		pr.pointType = 1;  // planCoord exist 0  , 1 is GPS
		// pointType and coordinateType are both set to 1 for every Pregeo point, including points
		// that came from plan coordinates.
		pr.coordinateType = 1;
		
		// These branches are ordered differently from storePregeoPoints but give the same code for
		// every pair of notes.
		if (point.planNote.isEmpty()) {
			pr.code = point.heightNote;
		}
		else if (point.heightNote.isEmpty()) {
			pr.code = point.planNote;
		}
		else if (point.heightNote.equalsIgnoreCase(point.planNote)) {
			pr.code = point.heightNote;
		}
		else
			pr.code = point.heightNote + "/" + point.planNote;
		
		// Describes a single-epoch observation: index 1 of a count of 1, with the accuracy value
		// as an upright antenna height.
		gps.index = 1;
		gps.count = 1;
		gps.recordMode = PointRecordMode.POINT_RECORD_MODE_LANDFORM.getValue() ;
		gps.antenna.setMeasureType(MeasureType.Upright);
		gps.antenna.setHeight(point.accuracy);
		gps.point =new  RecordPoint();
		gps.point.setDescription("");
		pr.hostImei = "";

		gps.correction = new CorrectionOffset();
			
		// A Pregeo point carries no time, so the id is the import's local yyyyMMdd_HHmmss followed
		// by the point's 1-based position among the stored points, which keeps the points of one
		// import apart.
		// The same id names the HostPosData and keys the covariance row, and a fixed locale keeps
		// the digits ASCII.
		pr.gpsId = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date()) + "_" + pointIndex;

		// The record is marked with the local coordinate system type.
		pr.netConvertType = CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue();
		// The shared id links this position data to the point record written just below.
		gps.recordId = pr.gpsId;

		ProjectDatabase.getInstance().insertPointRecord(pr);
		ProjectDatabase.getInstance().insertGpsCoordinate(gps);

		GevcvInfo cvi = new GevcvInfo();
		// The six covariance values are the upper triangle xx, xy, xz, yy, yz, zz. The lower half
		// is mirrored so the 3x3 matrix is symmetric, and the row is written only when a
		// covariance exists, keyed by gpsId.
		if (point.covariance != null) {
			cvi.valid = true;
			cvi.xx =  point.covariance[0];
			cvi.xy =  point.covariance[1];
			cvi.xz =  point.covariance[2];
			cvi.yx = cvi.xy;
			cvi.yy = point.covariance[3];
			cvi.yz = point.covariance[4];
			cvi.zx = cvi.xz;
			cvi.zy = cvi.yz;
			cvi.zz = point.covariance[5];
			ProjectDatabase.getInstance().insertCovariance(pr.gpsId, cvi);
		}
		
		// Builds the in-memory point from the stored record, so its coordinates include the
		// added-back antenna height. The remark holds gpsId, and the accuracy and slope fields
		// take the record's distance values, which this method never sets.
		PointManager pm = PointManager.getInstance();
        SurveyPoint mp = new SurveyPoint();
        mp.setRemark(pr.gpsId);
        mp.setId(pr.getPointId());
        mp.setCode(pr.code);
        mp.setName(pr.name);
        mp.setRawX(pr.blh.getDLatitude());
        mp.setRawY(pr.blh.getDLongitude());
        mp.setAngle(pr.blh.getDAltitude());
        mp.setX(pr.xyh.getDx());
        mp.setY(pr.xyh.getDy());
        mp.setHeight(pr.xyh.getDh());
        mp.setAttribute(pr.pointType);
        mp.setAccuracyY(pr.lastXyhDis);
        mp.setAccuracyX(pr.totalXyhDis);
        mp.setSlopeDistance(pr.lastSpaceDis);
        mp.setAccuracyH(pr.totalSpaceDis);
        // The point is appended directly to the list from getPoints, whereas the CSV path goes
        // through addPoint.
        pm.getPoints().add(mp);
        
	}
}
