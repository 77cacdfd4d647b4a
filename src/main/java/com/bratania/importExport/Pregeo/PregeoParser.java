/*
 * Reads a pipe-separated Pregeo file into a LineBuffer and turns its GPS and altitude records into
 * a PregeoPointList. parse runs three passes in a fixed order. checkHeader loads the file and
 * checks that the first two lines start with "0|" and "9|". validateRecords checks record types
 * until it has seen both the 0 and the 9 record. parseRecords then builds points from records of
 * type 1, 2 and 8. Every pass after checkHeader reads through the shared reader and rewinds it
 * first. result stays null until parseRecords starts, so callers must check the returned code
 * before using getResult.
 */
package com.bratania.importExport.Pregeo;

import com.bratania.core.Vec3;
import com.bratania.core.io.DumpFileUtil;
import com.bratania.base.LineBuffer;

public class PregeoParser 	{
	
	/**
	 * Supplies the activity and file name that checkHeader hands to the file loader.
	 */
	private ExportContext source;
	/**
	 * Set only by checkHeader, so the later passes depend on checkHeader running first in parse.
	 */
	private LineBuffer reader;

    /*! \brief Constructor
     *
     * \param[in] source: the source of the points to parse.
     */

	public PregeoParser(ExportContext source)
	{
		this.source = source;
		this.reader = null;
		this.result = null;
	}
	
	/**
	 * Replaced by a new list each time parseRecords runs; if a record fails, it keeps the points
	 * added before that record.
	 */
	private PregeoPointList result;

    /*! \brief Result accessor
     *
     * \return The result point list.
     */
	
	public PregeoPointList getResult() { return result; }
	
    /*! \brief Main parse
     *
     * \return ParseResult code, must be checked before using results.
     */
	
	public ParseResult parse()
	{
		ParseResult rc = checkHeader();
		if (rc == ParseResult.pirOk)
		{
        	rc = validateRecords();
	        if (rc == ParseResult.pirOk)
	        {
	        	rc = parseRecords();
	        	if (rc == ParseResult.pirOk)
	        		reader.rewind();
			}
		}
		return rc;
	}

    /*! \brief Checks the file data format from beginning
     *
     * \return ParseResult code.
     */
	
	private ParseResult checkHeader()
	{
		// Loads the whole file with ISO-8859-1 decoding; every later pass reads from this buffer.
		reader = DumpFileUtil.readFile(source.activity, source.fileName, '\000', "ISO-8859-1");
		
		// Stays pirFileIsEmpty only when the buffer holds no lines at all.
		ParseResult rc = ParseResult.pirFileIsEmpty;
		
		if (reader.size() > 0)
		{
			String line1 = reader.nextLine(true, true);
			String line2 = reader.nextLine(true, true);

			// A file with content but fewer than two lines counts as an invalid format, not as
			// empty.
			if ((line1 == null) || (line2 == null))
				rc = ParseResult.pirInvalidFileFormat;
			else if (( ! line1.startsWith("0|")) || ( ! line2.startsWith("9|")))
				rc = ParseResult.pirInvalidFileFormat;
			else 
				rc = ParseResult.pirOk;
		}

		return rc;
	}
	
	// Returns the record type digit, or 0 if the line is not a "<digit>|" record
	private static char recordType(String line)
	{
		// Examples: "1|A" gives '1', "12|x" gives 0 because the second character is not '|', and
		// "a|" gives 0. The digit '0' is a different value from the char 0 used for "no type".
		if ((line == null) || (line.length() < 2))
			return (char) 0;
		
		if (line.charAt(1) == '|')
		{
			char ret = line.charAt(0);
			if ((ret >= '0') && (ret <= '9'))
				return ret;
		}
		
		return (char) 0;
	}

	private static String[] splitFields(String line)
	{
		// drop a trailing separator
		if (line.endsWith("|"))
			line = line.substring(0, line.length() - 1);
		
		// Example: "1|P1|1,2,3|0.5|note|" loses its final '|' and splits into 5 fields. The -1
		// limit keeps empty fields inside the line, so the field counts checked by the record
		// parsers stay exact.
		return line.split("\\|", -1);
	}
	
	private Vec3 parseCoordinate(String s)
	{
		// Needs exactly three comma-separated numbers: "1,2" or "1,2,3,4" gives null.
		double arr[] = parseDoubles(",", 3, 3, s);
		if (arr == null)
			return null;
		
		return new Vec3(arr[0], arr[1], arr[2]);
	}
	
	/**
	 * str is a regular expression used as the separator. The result has between min and max
	 * values, or is null if the count is wrong or any piece is not a number, for example an empty
	 * piece in "1,,3".
	 */
	private double[] parseDoubles(String str, int min, int max, String coords)
	{
		String[] strs = coords.split(str, -1);
		if (strs == null)
			return null;
		
		int n = strs.length;
		if ((n < min) || (n > max))
			return null;
		
		double[] ret = new double[n];
		try {
			for (int i = 0; i < n; i++)
				ret[i] = Double.valueOf(strs[i]);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			ret = null;
		}
		
		return ret;
	}
	
	private ParseResult validateRecords()
	{
		char ch;
		boolean f0 = false;
		boolean f9 = false;

		ParseResult rc = ParseResult.pirOk;
		reader.rewind();

		// Stops at the first bad line, or as soon as both a 0 and a 9 record have been seen. Lines
		// after that point are left to parseRecords, which rejects lines that have no record type.
		while ((rc == ParseResult.pirOk))
		{
			String line = reader.nextLine(true, true);
			if (line == null)
				break;
			
			ch = recordType(line);
			switch (ch) {
			
				case (char) 0:
					rc = ParseResult.pirInvalidFileFormat;
					break;
					
				case '0':
					if (f0)
		        		rc = ParseResult.pirInvalidFileFormat;
		        	else 
		        	{
		        		f0 = true;
		        		// The record that follows the 0 record must be a 9 record.
		        		line = reader.peekLine(true, true);
		        		if (recordType(line) != '9')
			        		rc = ParseResult.pirInvalidFileFormat;
		        	}
					break;
					
				case '6':
					break;
					
				case '9':
					// A second 9 record is rejected, just like a second 0 record.
					if (f9)
		        		rc = ParseResult.pirInvalidFileFormat;
		        	else 
			        	f9 = true;
					break;
					
				default:
		    		rc = ParseResult.pirInvalidFileFormat;
			}
			
			if (f0 && f9)
				break;
		}
		
		if (rc == ParseResult.pirOk)
			reader.rewind();
		
		return rc;
	}
	
	private ParseResult parseRecords()
	{
		result = new PregeoPointList();
		ParseResult rc = ParseResult.pirOk;
		reader.rewind();

		while (rc == ParseResult.pirOk)
		{
			String line = reader.nextLine(true, true);
			if (line == null)
				break;
			
			char ch = recordType(line);
			// Lines without a record type get no fields and are rejected in the switch below.
			String sFields[] = (ch == (char) 0 ? null : splitFields(line));
			try {
			
			// Types 0, 6, 9 and the other digits fall to the default branch and add nothing.
			switch (ch) {
			
				case (char) 0:     rc = ParseResult.pirInvalidFileFormat;   break;					
				case '1':          rc = parseGpsRecord(sFields);            break;
				case '2':          rc = parseGpsDopRecord(sFields);         break;
				case '8':          rc = parseAltitudeRecord(sFields);       break;
				
				default:           // other record types are ignored
			}
			} catch (NumberFormatException ex) {
				// Number parsing inside the record parsers throws NumberFormatException on bad
				// text, for example in the accuracy field. That ends the loop as an invalid
				// format. parseDoubles catches its own errors and returns null instead.
				rc = ParseResult.pirInvalidFileFormat;
			}
		}

		return rc;
	}
	
	private ParseResult parseGpsRecord(String[] sFields)
	{
    	ParseResult rc = ParseResult.pirOk;
    	
    	// Records with another field count, or with no comma in the coordinate field, are skipped
    	// and still return pirOk.
    	boolean flgEnough = (sFields == null ? false : sFields.length == 5);
    	flgEnough = flgEnough && (sFields[2].contains(","));
    	
    	if (flgEnough)
    	{
    		String nodeCode = sFields[1];
    		String code = "1|GPS";
    		Vec3 coord = parseCoordinate(sFields[2]);
    		// Example: "1|P1|10,20,5|0.02|base [VRS]" gives node P1, coordinate (10,20,5), value
    		// 0.02 and note "base".
    		double dbl1 = Double.valueOf(sFields[3]);
    		String note = sFields[4].trim();
    		
    		// A coordinate that fails to parse or that Vec3 reports as invalid makes the whole
    		// file invalid.
    		if ((coord != null) && coord.isValid())
    		{
    			if (note.contains("[VRS]"))
    				note = note.replace("[VRS]", "").trim();
    			result.addLinkedPoint(code, null, nodeCode, coord.x, coord.y, coord.z, dbl1, note, "");
    		}
    		else
    			rc = ParseResult.pirInvalidFileFormat;
    	}

    	return rc;
	}
		
	private ParseResult parseGpsDopRecord(String[] sFields)
	{
    	ParseResult rc = ParseResult.pirOk;
    	
    	// Needs exactly 7 fields; other counts are skipped with pirOk.
    	boolean flgEnough = (sFields == null ? false : sFields.length == 7);
    	flgEnough = flgEnough && (sFields[2].contains(","));
    	
    	if (flgEnough)
    	{
    		String nodeCode = sFields[1];
    		String code = "2|GPS";
    		Vec3 coord = parseCoordinate(sFields[2]);
    		double[] cov = parseDoubles(",", 6, 6, sFields[3]);
    		String dops = sFields[4];
    		double dbl1 = Double.valueOf(sFields[5]);
    		String note = sFields[6].trim();
    		
    		// The six values in the covariance field must all parse, or the record is invalid.
    		if ((coord != null) && coord.isValid() && (cov != null))
    		{
    			// Every 2 record needs an earlier point found under "1|GPS" that has gpsCoords.
    			// Its coordinate field is an offset from that point.
    			PregeoPoint prevPoint = result.findLastById("1|GPS");
    			if ((prevPoint == null) || (prevPoint.gpsCoords == null))
    				rc = ParseResult.pirInvalidFileFormat;
    			else
    			{
    				// Example: a previous point at (100,200,50) with offset (1.5,-2,0.25) gives
    				// (101.5,198,50.25).
    				Vec3 actual = new Vec3(prevPoint.gpsCoords.x + coord.x,
    					prevPoint.gpsCoords.y + coord.y, prevPoint.gpsCoords.z + coord.z);
    				PregeoPoint point = result.addLinkedPoint(
    					code, prevPoint, nodeCode, actual.x, actual.y, actual.z, dbl1, note, "");
    				// "PDOP=1.8" sets pdop to 1.8 and "GDOP=2" sets gdop. A bare "PDOP=" or any
    				// other text leaves both at their defaults.
    				if (dops.startsWith("PDOP="))
    				{
    					if (dops.length() > 5)
    						point.pdop = Double.valueOf(dops.substring(5));
    				}
    				else if (dops.startsWith("GDOP=")
    					&& (dops.length() > 5))
    					point.gdop = Double.valueOf(dops.substring(5));
    				
    				point.covariance = cov;
    			}
    		}
    		else
    			rc = ParseResult.pirInvalidFileFormat;
    	}

    	return rc;
	}
	
	private ParseResult parseAltitudeRecord(String[] sFields)
	{
    	ParseResult rc = ParseResult.pirOk;
    	
    	// Six fields hold node, east, north, quality and a note. Five fields hold node, altitude,
    	// quality and a note. Any other count is ignored with pirOk. The quality field must still
    	// be an integer, or the file is invalid.
    	boolean flgPlnAndAlt = (sFields == null ? false : sFields.length == 6);
    	boolean flgAlt = (sFields == null ? false : sFields.length == 5);
    	
    	if (flgPlnAndAlt)
    	{
    		String nodeCode = sFields[1];
    		double east = Double.valueOf(sFields[2]);
    		double north = Double.valueOf(sFields[3]);
    		int quality = Integer.valueOf(sFields[4]).intValue();
    		String planNote = sFields[5];
    		
    		// If the same node already has an altitude-only point, the plan values are merged into
    		// it as "8|P+A" rather than added as a new point.
    		PregeoPoint point = result.findLastByIdAndCode("8|ALT", nodeCode);
    		
    		if (point == null)
    			point = result.addPoint("8|PLN", nodeCode, north, east, Double.NaN, planNote, "");
    		else
    		{
    			point.code = "8|P+A";
    			// Stored as addPoint stores them: east in x, north in y.
    			point.planCoords.x = east;
    			point.planCoords.y = north;
    			point.heightNote = planNote;
    		}
    	}
    	else if (flgAlt)
    	{
    		String nodeCode = sFields[1];
    		double altitude = Double.valueOf(sFields[2]);
    		int quality = Integer.valueOf(sFields[3]).intValue();
    		String heightNote = sFields[4];
    		
    		// Example: "8|P7|1200.5|3400.25|1|n" creates an 8|PLN point. A later "8|P7|12.3|1|h"
    		// finds it, sets z to 12.3 and relabels it 8|P+A.
    		PregeoPoint point = result.findLastByIdAndCode("8|PLN", nodeCode);
    		
    		if (point == null)
    			point = result.addPoint("8|ALT", nodeCode, Double.NaN, Double.NaN, altitude, "", heightNote);
    		else
    		{
    			point.code = "8|P+A";
    			point.planCoords.z = altitude;
    			point.planNote = heightNote;
    		}
    	}
    	
    	return rc;
	}
}
