/*
 * Imports survey points into the current project database from one of three sources chosen by
 * format id: another project database, a fixed-column CSV, or a text file whose columns follow a
 * configurable format. A single, lazily built format list holds the formats; initFormats seeds it
 * with built-in entries and then reads a config file. importByFormat sends each request to the
 * matching reader. The two text readers tag every point with the caller's attribute and insert it
 * through ProjectDatabase, and the formatted reader also fills in whichever coordinate set, grid
 * or geodetic, the line left empty.
 */
package com.bratania.project.dataexport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.core.Database;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.record.ExportOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ImportFormatManager extends ExportFormatList {
	private static ImportFormatManager instance = null;
	/**
	 * The first call builds the instance and runs initFormats, so the list is filled before any
	 * lookup; later calls return that same object.
	 */
	public static ImportFormatManager getInstance() 
	{
		if (instance == null) {
			instance = new ImportFormatManager();
			instance.initFormats();
		}
		return instance;
	}
	/**
	 * An unknown type returns false. PD copies from another database and ignores the attribute,
	 * COT uses the fixed CSV columns, and any other id is looked up in the format list to get its
	 * field layout and separator.
	 */
	public boolean importByFormat(int formatId, String fullPath, int attribute)
	{
		FormatType type = FormatType.fromValue(formatId);
		if (type == FormatType.FormatType_NULL) return false;
		if (type == FormatType.FormatType_PD) {
			return importFromDatabase(fullPath);
		}
		else if (type == FormatType.FormatType_COT) {
			return importCsvFile(fullPath, attribute);
		}
		else {
			ExportFormatSettings format = findFormatById(formatId);
			return importFormattedFile(fullPath, format, attribute);
		}
	}
	public boolean importCsvFile(String fullPath, int attribute)
	{
		// A blank path, or a file that does not exist, returns false before anything is read.
		if (fullPath.trim().isEmpty()) return false;
		if (!(new File(fullPath).exists())) return false;
		try{
			FileInputStream fis = new FileInputStream(fullPath);
			byte[] byteBuffer = new byte[1024];
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			int readCount = 0;
		    // The whole file is buffered in memory in 1024-byte chunks and then decoded as UTF-8.
		    while ((readCount = fis.read(byteBuffer)) != -1){
		    	byteOut.write(byteBuffer, 0, readCount);
		    }
		    fis.close();
		    byteOut.close(); 
		    String temp = new String(byteOut.toByteArray(), "UTF-8");
		    // Rows are split on CRLF only and fields on commas. A row with fewer than 11 fields is
		    // passed over, and only the first seven fields of a row are read.
		    String[] formatedMsg = temp.split("\r\n");
		    String[] formatOneLine;
		    for (int i = 0; i < formatedMsg.length; i++) {
			    formatOneLine = formatedMsg[i].split("\\,");
			    if (formatOneLine != null && formatOneLine.length >= 11) {
			    	SurveyPoint newPoint = new SurveyPoint();
			    	newPoint.setName(formatOneLine[0]);
			    	newPoint.setX(NumberParser.toDouble(formatOneLine[1]));
			    	newPoint.setY(NumberParser.toDouble(formatOneLine[2]));
			    	newPoint.setHeight(NumberParser.toDouble(formatOneLine[3]));
			    	// Fields 4 and 5 are parsed by AngleConverter with format 0 into rawX and
			    	// rawY, the same slots the formatted reader fills from latitude and longitude.
			    	newPoint.setRawX(AngleConverter.parseAngle(formatOneLine[4], 0));
			    	newPoint.setRawY(AngleConverter.parseAngle(formatOneLine[5], 0));
			    	newPoint.setAngle(NumberParser.toDouble(formatOneLine[6]));
			    	newPoint.setAttribute(attribute);
			    	// A row whose absolute raw values sum to under 0.0001 is not inserted. For
			    	// example, rawX 0 and rawY 0.00005 give 0.00005, so that row is skipped.
			    	if (Math.abs(newPoint.getRawX()) + Math.abs(newPoint.getRawY()) < 0.0001) {
			    		continue;
			    	}
			        ProjectDatabase.getInstance().insertPoint(newPoint);
			    }
		    }
		}
		catch(FileNotFoundException fex){
			fex.printStackTrace();
		}
		catch(IOException ioex){
			ioex.printStackTrace();
		}

		return true;
	}
	private boolean importFromDatabase(String src_db)
	{
		try{
			// The source is opened as a separate Database on the given path, while the target is
			// the project's own open database.
			Database db_from = Database.open(LicenseManager.getAppContext(), src_db);
			Database db_to = ProjectDatabase.getInstance().getDatabase();
			String strQuerySQL = null;
			// Only source points whose PointType is among the types selected in ExportOptions are
			// fetched.
			strQuerySQL = buildPointQuery(ExportOptions.getInstance().getPointTypes());
			Cursor cursorAllPoints = db_from.rawQuery(strQuerySQL, null);
			//get all datas
			ContentValues values = new ContentValues();
			int allPointsCount = cursorAllPoints.getCount();
			int allPointFieldCount = cursorAllPoints.getColumnCount();
			cursorAllPoints.moveToFirst();
			for (int i = 0; i < allPointsCount; i++) {
				values.clear();
				for (int j = 0; j < allPointFieldCount; j++) {
					// Each column is copied under its own name according to its SQLite storage
					// type. A NULL column matches no case and is left out of the inserted row.
					int valueType = cursorAllPoints.getType(j);
					switch (valueType) {
					case Cursor.FIELD_TYPE_FLOAT:
						values.put(cursorAllPoints.getColumnName(j), cursorAllPoints.getDouble(j));
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						values.put(cursorAllPoints.getColumnName(j), cursorAllPoints.getInt(j));
						break;
					case Cursor.FIELD_TYPE_STRING:
						values.put(cursorAllPoints.getColumnName(j), cursorAllPoints.getString(j));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						values.put(cursorAllPoints.getColumnName(j), cursorAllPoints.getBlob(j));
						break;
					}
					// Every copied row is stored with PointType 2, whatever its source type,
					// because this put runs after each column and replaces any PointType taken
					// from the source.
					values.put("PointType", 2);
				}
				// The source ID is dropped so that the target Point table assigns the row's key
				// itself.
				if (values.containsKey("ID")) values.remove("ID");
				db_to.insertRow("Point", null, values);
				if (!cursorAllPoints.moveToNext()) {
					break;
				}
			}	
		}
		catch(SQLiteException sqlEx){
			sqlEx.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	private String buildPointQuery(int[] selectedTypes)
	{
		// The WHERE clause starts false, so each type only adds an OR term. Types {1, 3} give "...
		// Where 1 = 0  or PointType = 1 or PointType = 3", and an empty array matches no rows.
		String result = "Select * From Point Where 1 = 0 ";
		for (int type : selectedTypes) {
			result += " or PointType = " + type;
		}
		return result;
	}
	private boolean importFormattedFile(String fullPath, ExportFormatSettings format, int attribute)
	{
		if (fullPath.trim().isEmpty()) return false;
		if (!(new File(fullPath).exists())) return false;
		ProjectDatabase db = ProjectDatabase.getInstance();
		try {
			FileInputStream fis = new FileInputStream(fullPath);
			byte[] byteBuffer = new byte[1024];
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			int readCount = 0;
			//read content
			boolean useByteOrderMark = true;
			// textType starts at 3, the case with no mark. It is set from the first two bytes of
			// the first read that returns at least two bytes, after which the check is switched
			// off.
			int textType = 3;
		    while ((readCount = fis.read(byteBuffer)) != -1){
		    	byteOut.write(byteBuffer, 0, readCount);
		    	if (useByteOrderMark && readCount >= 2) {
		    		useByteOrderMark = false;
		    		if ((byteBuffer[0] & 0xff) == 0xff 
		    				&& (byteBuffer[1] & 0xff) == 0xfe) {
		    			textType = 1;
		    		}
		    		else if((byteBuffer[0] & 0xff) == 0xfe
		    				&& (byteBuffer[1] & 0xff) == 0xff) {
		    			textType = 2;
		    		}
		    		else if((byteBuffer[0] & 0xff) == 0xef
		    				&& (byteBuffer[1] & 0xff) == 0xbb) {
		    			textType = 0;
		    		}
		    		else {
		    			textType = 3;//Without ByteOrderMark
		    		}
		    	}
		    }
		    fis.close();
		    byteOut.close();   
		    String strContent = "";
		    // Both UTF-16 marks share the UNICODE decoding, and a file without a recognised mark
		    // is decoded as GB18030.
		    switch (textType) {
			case 0://UTF-8 
				strContent = new String(byteOut.toByteArray());
				break;
			case 1://UNICODE
			case 2://UNICODE BIG-ENDIAN
				strContent = new String(byteOut.toByteArray(), "UNICODE");
				break;
			case 3://GB18030 
				strContent = new String(byteOut.toByteArray(), "GB18030");
				break;
			default:
				break;
			}
		    //split contents 
		    String[] formatedMsg = strContent.split("\r\n");
		    String[] formatOneLine;
		    ArrayList<ExportField> fieldList;
			// If the first line lacks the format's separator, the file is taken as not being in
			// this format and nothing is imported.
			if (formatedMsg[0].indexOf(format.separator) == -1) return false;
		    fieldList = format.getFields();
		    //begin import
		    db.getDatabase().beginTransaction();
		    try {
			    String strSep = format.separator;
			    // split takes a regular expression, so a pipe separator must be escaped to match
			    // literally.
			    if (strSep.equals("|")) strSep = "\\|";
			    for (int i = 0; i < formatedMsg.length; i++) {
			    	SurveyPoint newPoint = new SurveyPoint();
				    formatOneLine = formatedMsg[i].split(strSep);
				    // Lines with fewer than two fields, such as blank lines, are skipped.
				    if (formatOneLine != null && formatOneLine.length >= 2) {
				    	//split one line
				    	for (int j = 0; j < formatOneLine.length; j++) {
				    		// Column j takes its meaning from the j-th field of the format.
				    		// Columns past the last field are ignored, and fields with no column
				    		// stay unset.
				    		if (j >= fieldList.size()) break;
				    		switch (fieldList.get(j)) {
				    		case FORMAT_FIELD_NAME:
				    			newPoint.setName(formatOneLine[j]);
				    			break;
				    		case FORMAT_FIELD_CODE: 
				    			newPoint.setCode(formatOneLine[j]);
				    			break;
				    		case FORMAT_FIELD_LATITUDE:
				    			newPoint.setRawX(AngleConverter.parseAngle(formatOneLine[j], format.angleFormat));
				    			break;
				    		case FORMAT_FIELD_LONGITUDE: 
				    			newPoint.setRawY(AngleConverter.parseAngle(formatOneLine[j], format.angleFormat));
				    			break;
				    		case FORMAT_FIELD_ALTITUDE: 
				    			// Altitude is stored through setAngle, the same slot that the
				    			// reverse conversion below fills with the computed altitude.
				    			newPoint.setAngle(NumberParser.parseDouble(formatOneLine[j]));
				    			break;
				    		case FORMAT_FIELD_NORTH: 
				    			newPoint.setX(NumberParser.parseDouble(formatOneLine[j]));
				    			break;
				    		case FORMAT_FIELD_EAST:
				    			newPoint.setY(NumberParser.parseDouble(formatOneLine[j]));
				    			break;
				    		case FORMAT_FIELD_ELEVATION:
				    			newPoint.setHeight(NumberParser.parseDouble(formatOneLine[j]));
				    			break;
				    		}
				    	}
				    	//calc blh or xyh coordinates
				    	newPoint.setAttribute(attribute);
				    	// A point with no grid position (|X| and |Y| both under 0.0001) gets X, Y
				    	// and height from its geodetic values. Otherwise, a point with no geodetic
				    	// position gets them from X, Y and height; for example, a line with only
				    	// name, north and east has rawX, rawY and angle filled by xyhToBlh.
				    	if (Math.abs(newPoint.getX()) < 0.0001 && Math.abs(newPoint.getY()) < 0.0001) {
				    		xyhCoord coord = CoordinateSystemManager.getInstance().blhToXyh(
				    				newPoint.getRawX(), newPoint.getRawY(), newPoint.getAngle());
				    		newPoint.setX(coord.getDx());
				    		newPoint.setY(coord.getDy());
				    		newPoint.setHeight(coord.getDh());
				    	}
				    	else if (Math.abs(newPoint.getRawX()) < 0.0001 && Math.abs(newPoint.getRawY()) < 0.0001) {
				    		BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(
				    				newPoint.getX(), newPoint.getY(), newPoint.getHeight());
				    		newPoint.setRawX(coord.getDLatitude());
				    		newPoint.setRawY(coord.getDLongitude());
				    		newPoint.setAngle(coord.getDAltitude());
				    	}
				    	else {
				    		// points carrying both coordinate sets are inserted as read
				    	}
				    	//insert into db
				        db.insertPoint(newPoint);
				    }
			    }	    
			    db.getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			finally {
				db.getDatabase().endTransaction();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	protected void initFormats()
	{
		// The list is cleared first so that a repeated call does not duplicate the five built-in
		// entries. These entries come before the call to loadFromFile on the same config path that
		// saveConfig writes.
		this.formats.clear();
		ExportFormatSettings format = null;
		//add pd format
	    format = new ExportFormatSettings(); 
	    format.id = FormatType.FormatType_PD.getValue();
	    format.name =  LicenseManager.getLocalizedString(R.string.textview_measure_data_file);
	    format.definition = LicenseManager.getLocalizedString(R.string.textview_measure_data_file);
	    // The PD entry has an empty separator and is never parsed as text, because importByFormat
	    // sends it to the database copy.
	    format.separator = "";
	    format.extension = "PD";
	    this.formats.add(format);
	    //add cass format
	    format = new ExportFormatSettings(); 
	    format.id = FormatType.FormatType_CASS.getValue();
	    format.name =  LicenseManager.getLocalizedString(R.string.label_format_export_name_cass);
	    format.definition = "0,1,6,5,7";
	    format.separator = ",";
	    format.extension = "dat";
	    this.formats.add(format);
	    //add neh format
	    format = new ExportFormatSettings(); 
	    format.id = FormatType.FormatType_SURVEY_NEH.getValue();
	    format.name =  LicenseManager.getLocalizedString(R.string.label_format_export_name_xyh);
	    format.definition = "0,5,6,7,1";
	    format.separator = ",";
	    format.extension = "dat";
	    this.formats.add(format);
	    //add blh format
	    format = new ExportFormatSettings(); 
	    format.id = FormatType.FormatType_SURVEY_BLH.getValue();
	    format.name =  LicenseManager.getLocalizedString(R.string.label_format_export_name_blh);
	    format.definition = "0,2,3,4,1";
	    format.separator = ",";
	    format.extension = "dat";
	    this.formats.add(format);
	    //add cot format
	    format = new ExportFormatSettings(); 
	    format.id = FormatType.FormatType_COT.getValue();
	    format.name =  LicenseManager.getLocalizedString(R.string.label_format_export_name_cot);
	    // COT has an empty field definition because importCsvFile reads fixed column positions
	    // instead.
	    format.definition = "";
	    format.separator = ",";
	    format.extension = "cot";
	    this.formats.add(format);
	    //load from config file
	    this.loadFromFile(ProjectManager.getInstance().getAppConfigDir() + "/ImportFormatConfig.ded");
	}
	@Override
	public void saveConfig()
	{
		this.saveToFile(ProjectManager.getInstance().getAppConfigDir() + "/ImportFormatConfig.ded");
	}
	/**
	 * Lists, in order, the fields that importFormattedFile maps to point values. ALTITUDE feeds
	 * the angle slot, and NORTH, EAST and ELEVATION feed the grid coordinates.
	 */
	public ArrayList<ExportField> getImportFieldList()
	{
		ArrayList<ExportField> fieldList = new ArrayList<ExportField>();
		fieldList.add(ExportField.FORMAT_FIELD_NAME);
		fieldList.add(ExportField.FORMAT_FIELD_CODE);
		fieldList.add(ExportField.FORMAT_FIELD_LATITUDE);
		fieldList.add(ExportField.FORMAT_FIELD_LONGITUDE);
		fieldList.add(ExportField.FORMAT_FIELD_ALTITUDE);
		fieldList.add(ExportField.FORMAT_FIELD_NORTH);
		fieldList.add(ExportField.FORMAT_FIELD_EAST);
		fieldList.add(ExportField.FORMAT_FIELD_ELEVATION);
		return fieldList;
	}
}
