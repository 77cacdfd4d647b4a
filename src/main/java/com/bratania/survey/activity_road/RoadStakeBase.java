/*
 * Holds one shared road model on top of the road library's stake manager. It covers a plane
 * alignment (intersection points or elements), vertical curve sections, left and right
 * cross-section templates with their superelevation and widening curves, and four slope lists
 * sorted by mileage and split by side and by cut or fill. openRoadFile picks a reader by file
 * extension, and each reader defined here clears the model before it reads. saveRoadXml writes the
 * model back in the XML layout that loadRoadXml reads. The geometry queries add the library's
 * design elevation at a mileage to the template height from getSectionOffsetHeight and to the
 * slope group that findSlopeInterpolated finds or interpolates, giving profile samples,
 * cross-section outlines, slope labels and heights along a slope.
 */
package com.bratania.survey.activity_road;

import android.util.Xml;

import com.pellatec.roadlib.CStakeRoadManage;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagVtcSectionItem;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.XmlTagWriter;
import com.bratania.project.ProjectManager;
import com.bratania.survey.stakeout.PointCoord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Extends the library manager, so the inherited element, intersection, chain and vertical-section
 * stores and the lists declared here together form one model; getInstance hands out a lazily
 * created shared instance.
 */
public class RoadStakeBase extends CStakeRoadManage {
	/**
	 * Created on the first getInstance call and never replaced; reset and clearData empty it
	 * instead.
	 */
	private static RoadStakeBase instance = null;

	/**
	 * Selects which plane-alignment store is live. It stays null until a reader or setDesignType
	 * sets it, and while it is null calculateDesign does nothing and saveRoadXml writes an empty
	 * Flat_Curve.
	 */
	protected eRoadDesignType designType = null;
	private String roadName = "";// 公路名称
	/**
	 * Index 0 is the section next to the centerline; computeOutline, getSectionOffsetHeight and
	 * the width sums walk outward in list order. saveRoadXml stores each section's list position
	 * as InSectionIndex, so reordering the list changes which section a saved profile lands on
	 * when it is reloaded.
	 */
	protected ArrayList<CrossSectionItem> rightSections = new ArrayList<CrossSectionItem>();// 右侧截面模版列表
	/**
	 * Same layout and rules as the right-side list, walked toward negative offsets.
	 */
	protected ArrayList<CrossSectionItem> leftSections = new ArrayList<CrossSectionItem>();// 左侧截面模版列表
	/**
	 * Each slope list holds SegmentGroup entries kept sorted by offset (mileage).
	 */
	protected ArrayList leftCutSlopes = new ArrayList();// 左侧挖方边坡线列表
	/**
	 * Groups reach these four lists through addSlopeCrossSection, which routes them by closed
	 * (false for left, true for right) and by kind (0 for cut, 1 for fill).
	 */
	protected ArrayList leftFillSlopes = new ArrayList();// 左侧填方边坡线列表
	protected ArrayList rightCutSlopes = new ArrayList();// 右侧挖方边坡线列表
	protected ArrayList rightFillSlopes = new ArrayList();// 右侧填方边坡线列表

	/**
	 * Creates the shared model lazily and sets a very large mileage interval on it once, before
	 * any caller can use it; later calls return the same object.
	 */
	public static RoadStakeBase getInstance() {
		if (instance == null) {
			instance = new RoadStakeBase();
			instance.SetMileageInterval(1.0e10);
		}
		return instance;
	}

	/**
	 * Returns the model to its empty state, including the design type and road name that clearData
	 * keeps.
	 */
	public void reset() {
		designType = null;
		roadName = "";
		clearData();
	}

	/**
	 * Empties the library's stores through ClearFile and empties every list owned here, but keeps
	 * designType and roadName; each reader calls it before reading, so nothing from an earlier
	 * file survives.
	 */
	public void clearData() {
		ClearFile();
		rightSections.clear();
		leftSections.clear();
		leftCutSlopes.clear();
		leftFillSlopes.clear();
		rightCutSlopes.clear();
		rightFillSlopes.clear();
	}

	/**
	 * Runs the library calculation for the current plane design type; nothing happens until a
	 * reader or setDesignType has chosen one.
	 */
	public void calculateDesign() {
		if (designType != null) {
			DesignCalculate(designType);
		}
	}

	/**
	 * Dispatches on the text after the first dot, upper-cased, so matching ignores case and a dot
	 * in a folder name does no harm: for /data/a.b/road.rp the tail is .B/ROAD.RP, which ends with
	 * RP. A path shorter than four characters, a path without a dot or an unknown extension
	 * returns false before any data is cleared.
	 */
	public boolean openRoadFile(String path) {
		if (path.length() < 4)// *.*
			return false;
		String validPath = path;
		// A leading @ stands for the current project folder, and the rest of the text is appended
		// to it unchanged, so @/road/a.rp becomes the project folder followed by /road/a.rp.
		if (path.charAt(0) == '@') {// 包含“@”说明是以当前工程文件夹为基准
			validPath = ProjectManager.getInstance().getProjectDir() + path.substring(1);
		}
		if (validPath.indexOf('.') < 0)
			return false;
		// The tests run in this order and the first match wins; .REC ends with EC rather than RE,
		// so the RE test does not catch XML files.
		String extName = validPath.substring(validPath.indexOf('.')).toUpperCase();
		if (extName.endsWith("RP")) {
			return loadIntersectFile(validPath);
		} else if (extName.endsWith("LE")) {
			return loadElementFile(validPath);
		} else if (extName.endsWith("RE")) {
			return loadCompactElementFile(validPath);
		} else if (extName.endsWith("REC")) {
			return loadRoadXml(validPath);
		} else if (extName.endsWith("IP")) {
			this.designType = eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT;
			return this.LoadRoadFile(validPath);
		}
		return false;
	}

	/**
	 * With at least two stored elements the end is the last element's mileage plus its length, for
	 * example 1500 + 200 = 1700; with zero or one element (a lone start point) it falls back to
	 * the start mileage.
	 */
	public double getEndMileage() {
		int count = GetElementCount();
		if (count > 1) {
			tagElementItem item = new tagElementItem();
			this.GetElementItem(count - 1, item);
			return item.getMileage() + item.getLength();
		} else {
			return this.GetStartMileage();
		}
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getRoadName() {
		return this.roadName;
	}

	/**
	 * Sets the intersection design type and clears the model before checking the path, so a
	 * missing file still leaves an empty model and returns false. The file is read whole, decoded
	 * with the platform default charset and split on CRLF only; each line has the form
	 * TAG:value,value,... and only the text between the first and second colon is used.
	 */
	public boolean loadIntersectFile(String rpFilePath) {
		designType = eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT;
		clearData();
		String path = rpFilePath.trim();
		if (path.length() < 4) {// *.*
			return false;
		}
		String validPath = path;
		if (path.charAt(0) == '@') {// 包含@说明是以当前工程文件夹为基准
			validPath = ProjectManager.getInstance().getProjectDir() + path.substring(1);
		}
		File file = new File(validPath);
		if (!file.exists()) {
			return false;
		}
		try {
			FileInputStream inputStream = new FileInputStream(validPath);
			byte[] byteBuffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while (true) {
				int endOfData = inputStream.read(byteBuffer);

				if (endOfData == -1) {
					break;
				}
				outStream.write(byteBuffer, 0, endOfData);
			}
			inputStream.close();
			outStream.close();

			String content = new String(outStream.toByteArray());
			// 分行读取RP文件的内容
			String[] lines = content.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				// A line without a colon is skipped; split also drops trailing empty fields, so a
				// line such as TAG: with nothing after it gives one field and is skipped as well.
				String[] fields = line.split(":");
				if (fields == null || fields.length < 2) {
					continue;
				}
				String tag = fields[0].trim();
				String value = fields[1];
				String[] valueString = value.split(",");
				if (valueString == null || valueString.length < 1) {
					continue;
				}
				if (tag.compareTo("ROADNAME") == 0) {// 道路名称
					this.roadName = valueString[0];
				} else if (tag.compareTo("CROSSPT") == 0 && valueString.length >= 9) {// 交点
					tagIntersectItem intersectItem = new tagIntersectItem();
					intersectItem.setName(valueString[0]);
					intersectItem.setNorth(NumberParser.parseDouble(valueString[1]));
					intersectItem.setEast(NumberParser.parseDouble(valueString[2]));
					intersectItem.setA1(NumberParser.parseDouble(valueString[5]));
					intersectItem.setRadius(NumberParser.parseDouble(valueString[6]));
					intersectItem.setA2(NumberParser.parseDouble(valueString[7]));
					intersectItem.setMileage(NumberParser.parseDouble(valueString[8]));
					this.AddIntersectItem(intersectItem);
				}
			}
			// Returns true once the file has been read, even if no line matched a known tag.
			return true;
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return false;
	}

	/**
	 * Follows the same reading and line rules as loadIntersectFile, but sets the element design
	 * type and fills the element store, with MILEAGE giving the start mileage.
	 */
	public boolean loadElementFile(String leFilePath) {
		designType = eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
		clearData();
		String path = leFilePath.trim();
		if (path.length() < 4) {// *.*
			return false;
		}
		String validPath = path;
		if (path.charAt(0) == '@') {// 包含@说明是以当前工程文件夹为基准
			validPath = ProjectManager.getInstance().getProjectDir() + path.substring(1);
		}
		File file = new File(validPath);
		if (!file.exists()) {
			return false;
		}
		try {
			FileInputStream inputStream = new FileInputStream(validPath);
			byte[] byteBuffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while (true) {
				int endOfData = inputStream.read(byteBuffer);

				if (endOfData == -1) {
					break;
				}
				outStream.write(byteBuffer, 0, endOfData);
			}
			inputStream.close();
			outStream.close();

			String content = new String(outStream.toByteArray());
			// 分行读取LE文件的内容
			String[] lines = content.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				String[] fields = line.split(":");
				if (fields == null || fields.length < 2) {
					continue;
				}
				String tag = fields[0].trim();
				String value = fields[1];
				String[] valueString = value.split(",");
				if (valueString == null || valueString.length < 1) {
					continue;
				}
				if (tag.compareTo("ROADNAME") == 0) {// 道路名称
					this.roadName = valueString[0];
				} else if (tag.compareTo("MILEAGE") == 0) {// 起点里程
					double mileage = NumberParser.parseDouble(valueString[0]);
					this.SetStartMileage(mileage);
				} else if (tag.compareTo("POINTELEMENT") == 0) {// 单元要素
					// Needs seven values; north, east, mileage, length and azimuth come from
					// fields 1, 2, 4, 5 and 6, and fields 0 and 3 are not read.
					if (valueString.length >= 7) {
						tagElementItem element = new tagElementItem();
						element.setType(eElementType.ELEMENT_TYPE_POINT);
						element.setNorth(NumberParser.parseDouble(valueString[1]));
						element.setEast(NumberParser.parseDouble(valueString[2]));
						element.setMileage(NumberParser.parseDouble(valueString[4]));
						element.setLength(NumberParser.parseDouble(valueString[5]));
						element.setAzimuth(NumberParser.parseDouble(valueString[6]));
						this.AddElementItem(element);
					}
				} else if (tag.compareTo("LINEELEMENT") == 0) {// 复合要素
					// Needs five values: the library type code, the direction (1 means right,
					// anything else left), start radius, end radius and length. A sixth field,
					// when present, is the azimuth; otherwise the element keeps whatever the
					// constructor gave it.
					if (valueString.length >= 5) {
						tagElementItem element = new tagElementItem();
						element.setType(eElementType.swigToEnum(NumberParser.parseInt(valueString[0])));
						element.setDirectionR(NumberParser.parseInt(valueString[1]) == 1);
						element.setStartRadius(NumberParser.parseDouble(valueString[2]));
						element.setEndRadius(NumberParser.parseDouble(valueString[3]));
						element.setLength(NumberParser.parseDouble(valueString[4]));
						if (valueString.length > 5) {
							element.setAzimuth(NumberParser.parseDouble(valueString[5]));
						}
						this.AddElementItem(element);
					}
				}
			}
			return true;
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the compact RE layout, where each ELEMENT line carries a type code in field 0 and only
	 * some fields per type, so radii and directions that the layout leaves out are filled in from
	 * neighbouring elements as they are appended. No @ expansion happens here; openRoadFile passes
	 * a path it has already resolved.
	 */
	private boolean loadCompactElementFile(String reFilePath) {
		designType = eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
		clearData();
		String path = reFilePath.trim();
		if (path.isEmpty()) {
			return false;
		}
		String validPath = path;
		File file = new File(validPath);
		if (!file.exists()) {
			return false;
		}
		try {
			FileInputStream inputStream = new FileInputStream(validPath);
			byte[] byteBuffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while (true) {
				int endOfData = inputStream.read(byteBuffer);

				if (endOfData == -1) {
					break;
				}
				outStream.write(byteBuffer, 0, endOfData);
			}
			inputStream.close();
			outStream.close();

			String content = new String(outStream.toByteArray());
			// 分行读取RE文件的内容
			String[] lines = content.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				String[] fields = line.split(":");
				if (fields == null || fields.length < 2) {
					continue;
				}
				String tag = fields[0].trim();
				String value = fields[1];
				String[] valueString = value.split(",");
				if (valueString == null || valueString.length < 1) {
					continue;
				}
				if (tag.compareTo("ROADNAME") == 0) {// 道路名称
					this.roadName = valueString[0];
				} else if (tag.compareTo("MILEAGE") == 0) {// 起点里程
					double mileage = NumberParser.parseDouble(valueString[0]);
					this.SetStartMileage(mileage);
				} else if (tag.compareTo("ELEMENT") == 0) {// 单元要素
					if (valueString.length >= 9) {
						tagElementItem element = new tagElementItem();
						// Codes: 1 is a point (north in field 2, east in field 3), 2 a line
						// (azimuth in field 6, length in field 7), 3 a circle (length in field 7,
						// signed radius in field 8) and 4 an ease (length in field 7). Any other
						// code still appends the element with only what the constructor gives it.
						switch (NumberParser.parseInt(valueString[0])) {
							case 1:
								element.setType(eElementType.ELEMENT_TYPE_POINT);
								element.setNorth(NumberParser.parseDouble(valueString[2]));
								element.setEast(NumberParser.parseDouble(valueString[3]));
								break;
							case 2:
								element.setType(eElementType.ELEMENT_TYPE_LINE);
								element.setLength(NumberParser.parseDouble(valueString[7]));
								// When exactly one element is stored it is the start point, and
								// the RE point line carries no azimuth, so the first line copies
								// its own azimuth onto it and writes it back in place.
								if (this.GetElementCount() == 1) {
									// 把第一个单元的方位角设为该直线单元的方位角
									tagElementItem firstElement = new tagElementItem();
									this.GetElementItem(0, firstElement);
									firstElement.setAzimuth(NumberParser
											.parseDouble(valueString[6]));
									this.SetElementItem(0, firstElement);
								}
								element.setAzimuth(NumberParser.parseDouble(valueString[6]));
								break;
							case 3:
								element.setType(eElementType.ELEMENT_TYPE_CIRCLE);
								element.setLength(NumberParser.parseDouble(valueString[7]));
								// The sign of the radius field carries the direction: -300 becomes
								// radius 300 turning left (direction false), and +300 gives radius
								// 300 turning right.
								double radius = NumberParser.parseDouble(valueString[8]);
								element.setStartRadius(Math.abs(radius));
								if (radius < 0) {
									element.setDirectionR(false);
								} else {
									element.setDirectionR(true);
								}
								// A count above one means a real element, not just the start
								// point, comes before this one. If that element is an ease, this
								// entry spiral takes the circle's radius as its end radius, takes
								// the circle's direction, and is written back in place.
								if (this.GetElementCount() > 1) {
									// 把圆曲线半径、方向设为前一缓和曲线的终点半径、方向
									tagElementItem lastElememt = new tagElementItem();
									this.GetElementItem(this.GetElementCount() - 1, lastElememt);
									if (lastElememt.getType() == eElementType.ELEMENT_TYPE_EASE) {
										lastElememt.setEndRadius(element.getStartRadius());
										boolean direction = element.getDirectionR();
										lastElememt.setDirectionR(direction);
										this.SetElementItem(this.GetElementCount() - 1, lastElememt);
									}
								}
								break;
							case 4:
								element.setType(eElementType.ELEMENT_TYPE_EASE);
								element.setLength(NumberParser.parseDouble(valueString[7]));
								// An exit spiral after a circle starts at the circle's radius and
								// direction, and its end radius stays as the constructor set it.
								// When only the start point is stored (count of one), nothing is
								// copied.
								if (this.GetElementCount() > 1) {
									// 把缓和曲线起点半径、方向设为前一圆曲线的半径、方向
									tagElementItem lastElememt = new tagElementItem();
									this.GetElementItem(this.GetElementCount() - 1, lastElememt);
									if (lastElememt.getType() == eElementType.ELEMENT_TYPE_CIRCLE) {
										element.setStartRadius(lastElememt.getStartRadius());
										element.setDirectionR(lastElememt.getDirectionR());
									}
								}
								break;
						}
						this.AddElementItem(element);
					}
				}
			}
			return true;
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存道路模型
	 */
	public boolean saveRoadXml(String savePath) {
		// Writes the whole model as one XML tree under HEAD/RoadLibrary, in the layout loadRoadXml
		// reads: chains, plane curve, vertical curve, cross-section templates, an empty
		// Change_Section, superelevation and widening curves, then slopes. Any existing file is
		// deleted first, and only an IOException turns into false. Paths shorter than four
		// characters are refused before the @ project prefix is expanded.
		if (savePath.length() < 4) {
			return false;
		}
		String validPath = savePath;
		if (savePath.charAt(0) == '@') {
			validPath = ProjectManager.getInstance().getProjectDir() + savePath.substring(1);
		}
		File file = new File(validPath);

		try {
			if (file.exists()) {
				file.delete();
			}
			// Missing parent folders are created, so a file can be written straight into a new
			// project subfolder.
			file.getParentFile().mkdirs();
			file.createNewFile();

			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter xmlTagWriter = new XmlTagWriter(serializer);

			FileWriter fileWriter = new FileWriter(file);
			serializer.setOutput(fileWriter);
			xmlTagWriter.startDocument("UTF-8");
			xmlTagWriter.startTag("HEAD");
			xmlTagWriter.startTag("RoadLibrary");
			xmlTagWriter.writeTag("Ver", "1.0.1.1");

			xmlTagWriter.startTag("Scisson");
			// A chain whose after-mileage exceeds its before-mileage is written as Type 1,
			// otherwise as Type 0, with the absolute difference as Length; before 1000 and after
			// 1020 give Type 1 and Length 20.0. Only the two mileages are read back on load.
			for (int i = 0; i < this.GetBrokenChainCount(); i++) {
				tagBrokenChainItem chainItem = new tagBrokenChainItem();
				if (this.GetBrokenChainItem(i, chainItem)) {
					xmlTagWriter.startTag("Scisson_Item");
					double length = chainItem.getAfterMileage() - chainItem.getBeforMileage();
					if (length > 0) {
						xmlTagWriter.writeTag("Type", "1");
					} else {
						xmlTagWriter.writeTag("Type", "0");
					}
					xmlTagWriter.writeTag("Length", Math.abs(length) + "");
					xmlTagWriter.writeTag("Before_mileage", chainItem.getBeforMileage() + "");
					xmlTagWriter.writeTag("After_mileage", chainItem.getAfterMileage() + "");
					xmlTagWriter.endTag("Scisson_Item");
				}
			}
			xmlTagWriter.endTag("Scisson");

			// 平曲线
			xmlTagWriter.startTag("Flat_Curve");
			// FlatcurveType 0 marks intersection data in CROSSPT items and 2 marks full element
			// records in LINEELEMENT items; with no design type the section is written empty.
			if (this.designType != null) {
				if (eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT == this.designType) {
					xmlTagWriter.writeTag("FlatcurveType", "0");
					for (int i = 0; i < this.GetIntersectCount(); i++) {
						tagIntersectItem intersectItem = new tagIntersectItem();
						if (this.GetIntersectItem(i, intersectItem)) {
							xmlTagWriter.startTag("CROSSPT");
							xmlTagWriter.writeTag("Name", intersectItem.getName());
							xmlTagWriter.writeTag("Dx", intersectItem.getNorth() + "");
							xmlTagWriter.writeTag("Dy", intersectItem.getEast() + "");
							xmlTagWriter.writeTag("CurveLength_Left", intersectItem.getA1() + "");
							xmlTagWriter.writeTag("CurveLength_Right", intersectItem.getA2() + "");
							xmlTagWriter.writeTag("Radius", intersectItem.getRadius() + "");
							xmlTagWriter.writeTag("Mileage", intersectItem.getMileage() + "");
							xmlTagWriter.writeTag("FullParam", intersectItem.getFullParam() ? "1" : "0");
							// The four extra CROSSPT tags appear only for full-parameter items,
							// and loadRoadXml reads them whenever they are present.
							if (intersectItem.getFullParam()) {
								xmlTagWriter.writeTag("Circle_Length1", intersectItem.getLength() + "");
								xmlTagWriter.writeTag("Circle_Length2", intersectItem.getLength2() + "");
								xmlTagWriter.writeTag("Radius2", intersectItem.getRadius2() + "");
								xmlTagWriter.writeTag("CurveLength3", intersectItem.getA3() + "");
							}
							xmlTagWriter.endTag("CROSSPT");
						}
					}
				} else if (eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT == this.designType) {
					xmlTagWriter.writeTag("FlatcurveType", "2");
					for (int i = 0; i < this.GetElementCount(); i++) {
						tagElementItem elementItem = new tagElementItem();
						if (this.GetElementItem(i, elementItem)) {
							xmlTagWriter.startTag("LINEELEMENT");
							xmlTagWriter.writeTag("Dx", elementItem.getNorth() + "");
							xmlTagWriter.writeTag("Dy", elementItem.getEast() + "");
							// Type is the library's numeric enum value, which loadRoadXml turns
							// back into the enum with swigToEnum; Deviation is 1 for a right-hand
							// direction.
							xmlTagWriter.writeTag("Type", elementItem.getType().swigValue() + "");
							xmlTagWriter.writeTag("Mileage", elementItem.getMileage() + "");
							xmlTagWriter.writeTag("Deviation", elementItem.getDirectionR() ? "1" : "0");
							xmlTagWriter.writeTag("StartRadius", elementItem.getStartRadius() + "");
							xmlTagWriter.writeTag("EndRadius", elementItem.getEndRadius() + "");
							xmlTagWriter.writeTag("Length", elementItem.getLength() + "");
							xmlTagWriter.writeTag("Azimuth", elementItem.getAzimuth() + "");
							xmlTagWriter.endTag("LINEELEMENT");
						}
					}
				}
			}
			xmlTagWriter.endTag("Flat_Curve");

			xmlTagWriter.startTag("Vertical_Curve");
			for (int i = 0; i < this.GetVtcSectionCount(); i++) {
				tagVtcSectionItem vtcSectionItem = new tagVtcSectionItem();
				if (this.GetVtcSectionItem(i, vtcSectionItem)) {
					xmlTagWriter.startTag("Curve_Item");
					xmlTagWriter.writeTag("Mileage", vtcSectionItem.getMileage() + "");
					xmlTagWriter.writeTag("High", vtcSectionItem.getElevation() + "");
					xmlTagWriter.writeTag("Radius", vtcSectionItem.getRadius() + "");
					xmlTagWriter.writeTag("I1", vtcSectionItem.getSlopeRatio1() + "");
					xmlTagWriter.writeTag("I2", vtcSectionItem.getSlopeRatio2() + "");
					// The two lengths are added as numbers before the string is appended, so in 50
					// and out 50 give 100.0.
					xmlTagWriter.writeTag("CurveL", vtcSectionItem.getInLength()
							+ vtcSectionItem.getOutLength() + "");
					xmlTagWriter.writeTag("InLength", vtcSectionItem.getInLength() + "");
					xmlTagWriter.writeTag("OutLength", vtcSectionItem.getOutLength() + "");
					// CalMode is always 0; it, CurveL and the in and out lengths are not read back
					// by loadRoadXml.
					xmlTagWriter.writeTag("CalMode", "0");
					xmlTagWriter.endTag("Curve_Item");
				}
			}
			xmlTagWriter.endTag("Vertical_Curve");

			// Profiles are gathered while the templates are written, so SuperHigh and Widen list
			// them in the same order: all left sections by index, then all right ones.
			ArrayList superHighProfiles = new ArrayList();
			ArrayList widenProfiles = new ArrayList();

			xmlTagWriter.startTag("Cross_Section");
			// 左侧断面模板
			for (int i = 0; i < this.getLeftSectionCount(); i++) {
				CrossSectionItem crossSection = leftSections.get(i);
				xmlTagWriter.startTag("Section");
				xmlTagWriter.writeTag("LeftOrRight", "0");
				xmlTagWriter.writeTag("ModuleName", crossSection.name);
				xmlTagWriter.writeTag("Width", crossSection.width + "");
				// Cross slope is held as a fraction and written as a percent, so -0.02 becomes
				// -2.0; loadRoadXml divides by 100.
				xmlTagWriter.writeTag("Slope", crossSection.slope * 100 + "");
				xmlTagWriter.writeTag("Roadteeth", crossSection.height + "");
				xmlTagWriter.endTag("Section");

				MileageCurve superHighProfile = new MileageCurve();
				MileageCurve widenProfile = new MileageCurve();
				superHighProfile.name = crossSection.name;
				widenProfile.name = crossSection.name;
				// side is 0 for left and 1 for right, and sectionIndex is the section's index
				// within that side's list. applySuperHigh and applyWiden read the same pair back.
				superHighProfile.side = 0;
				widenProfile.side = 0;
				superHighProfile.sectionIndex = i;
				widenProfile.sectionIndex = i;
				superHighProfile.points.clear();
				superHighProfile.points.addAll(crossSection.slopeCurve);
				widenProfile.points.clear();
				widenProfile.points.addAll(crossSection.widthCurve);
				superHighProfiles.add(superHighProfile);
				widenProfiles.add(widenProfile);
			}
			// 右侧断面模板
			for (int i = 0; i < this.getRightSectionCount(); i++) {
				CrossSectionItem crossSection = rightSections.get(i);
				xmlTagWriter.startTag("Section");
				xmlTagWriter.writeTag("LeftOrRight", "1");
				xmlTagWriter.writeTag("ModuleName", crossSection.name);
				xmlTagWriter.writeTag("Width", crossSection.width + "");
				xmlTagWriter.writeTag("Slope", crossSection.slope * 100 + "");
				xmlTagWriter.writeTag("Roadteeth", crossSection.height + "");
				xmlTagWriter.endTag("Section");

				MileageCurve superHighProfile = new MileageCurve();
				MileageCurve widenProfile = new MileageCurve();
				superHighProfile.name = crossSection.name;
				widenProfile.name = crossSection.name;
				superHighProfile.side = 1;
				widenProfile.side = 1;
				superHighProfile.sectionIndex = i;
				widenProfile.sectionIndex = i;
				superHighProfile.points.clear();
				superHighProfile.points.addAll(crossSection.slopeCurve);
				widenProfile.points.clear();
				widenProfile.points.addAll(crossSection.widthCurve);
				superHighProfiles.add(superHighProfile);
				widenProfiles.add(widenProfile);
			}
			xmlTagWriter.endTag("Cross_Section");

			// Always written empty; loadRoadXml has no handler for it.
			xmlTagWriter.startTag("Change_Section");
			xmlTagWriter.endTag("Change_Section");

			xmlTagWriter.startTag("SuperHigh");
			for (int i = 0; i < superHighProfiles.size(); i++) {
				MileageCurve superHighProfile = (MileageCurve) superHighProfiles.get(i);
				xmlTagWriter.startTag("SuperHighItem");
				xmlTagWriter.writeTag("LeftRight", superHighProfile.side + "");
				xmlTagWriter.writeTag("SectionName", superHighProfile.name);
				xmlTagWriter.writeTag("InSectionIndex", superHighProfile.sectionIndex + "");
				xmlTagWriter.startTag("Value_Array");
				for (int j = 0; j < superHighProfile.points.size(); j++) {
					CurvePoint point = superHighProfile.points.get(j);
					// Superelevation values are written as a percent with three decimals,
					// separated by pipes from the mileage and curve type: mileage 120.5, value
					// 0.02 and type 0 give 120.500|2.000|0. The fixed locale keeps the decimal
					// mark a point, so the pipe split and number parsing on load line up.
					xmlTagWriter.writeTag("Value", StringFormatter.formatLocale(Locale.CHINESE, "%.3f|%.3f|%d",
							point.mileage, point.value * 100, point.curveType));
				}
				xmlTagWriter.endTag("Value_Array");
				xmlTagWriter.endTag("SuperHighItem");
			}
			xmlTagWriter.endTag("SuperHigh");

			xmlTagWriter.startTag("Widen");
			for (int i = 0; i < widenProfiles.size(); i++) {
				MileageCurve widenProfile = (MileageCurve) widenProfiles.get(i);
				xmlTagWriter.startTag("WidenItem");
				xmlTagWriter.writeTag("LeftRight", widenProfile.side + "");
				xmlTagWriter.writeTag("SectionName", widenProfile.name);
				xmlTagWriter.writeTag("InSectionIndex", widenProfile.sectionIndex + "");
				xmlTagWriter.startTag("Value_Array");
				for (int j = 0; j < widenProfile.points.size(); j++) {
					CurvePoint point = widenProfile.points.get(j);
					// Widening values are written without scaling, unlike superelevation, and are
					// read back the same way.
					xmlTagWriter.writeTag("Value", StringFormatter.formatLocale(Locale.CHINESE, "%.3f|%.3f|%d",
							point.mileage, point.value, point.curveType));
				}
				xmlTagWriter.endTag("Value_Array");
				xmlTagWriter.endTag("WidenItem");
			}
			xmlTagWriter.endTag("Widen");

			xmlTagWriter.startTag("SlopeCrossSection");
			ArrayList slopes = new ArrayList();
			// 边坡
			for (int i = 0; i < this.getSlopeCount(); i++) {
				SegmentGroup slopeGroup = this.getSlopeAt(i);
				xmlTagWriter.startTag("SlopeCrossSection_Array");
				xmlTagWriter.writeTag("Index", String.valueOf(i));
				xmlTagWriter.writeTag("Type", slopeGroup.kind + "");
				xmlTagWriter.writeTag("LeftRight", slopeGroup.closed ? "1" : "0");
				xmlTagWriter.writeTag("Mileage", slopeGroup.offset + "");
				xmlTagWriter.endTag("SlopeCrossSection_Array");
				for (int j = 0; j < slopeGroup.items.size(); j++) {
					SegmentItem slope = slopeGroup.items.get(j);
					// Each stored tier's id is overwritten with its group's overall index;
					// loadRoadXml uses that id to give tiers back to their group, because tier
					// records follow all group records instead of nesting inside them.
					slope.id = i;
					slopes.add(slope);
				}
			}

			// Tier records come after every group record, so on load they are held until
			// SlopeCrossSection closes.
			for (int i = 0; i < slopes.size(); i++) {
				SegmentItem slope = (SegmentItem) slopes.get(i);
				xmlTagWriter.startTag("SlopeItem_Array");
				xmlTagWriter.writeTag("Index", String.valueOf(slope.id));
				xmlTagWriter.writeTag("Mode", slope.kind + "");
				xmlTagWriter.writeTag("SlopeH", slope.value + "");
				xmlTagWriter.writeTag("SlopeScale", slope.ratio + "");
				xmlTagWriter.writeTag("Width", slope.baseLength + "");
				xmlTagWriter.endTag("SlopeItem_Array");
			}
			slopes.clear();
			xmlTagWriter.endTag("SlopeCrossSection");

			xmlTagWriter.endTag("RoadLibrary");
			xmlTagWriter.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 读取道路模型
	 */
	public boolean loadRoadXml(String loadPath) {
		// Streams the XML through a pull parser as a small state machine. Section start tags set
		// type, and item start tags create a fresh holder object. The TEXT event keeps the latest
		// text in value, each leaf end tag copies value into the current holder, and an item end
		// tag hands the holder to its store and clears it. A parse error or runtime failure, such
		// as a leaf tag outside its item, is caught and gives false, possibly after part of the
		// model has been replaced.
		String path = loadPath.trim();
		if (path.isEmpty()) {
			return false;
		}
		String validPath = path;
		if (path.charAt(0) == '@') {
			validPath = ProjectManager.getInstance().getProjectDir() + path.substring(1);
		}
		File file = new File(validPath);
		if (!file.exists()) {
			return false;
		}
		// try-with-resources closes the stream even when parsing throws.
		try (FileInputStream inputStream = new FileInputStream(file)) {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");

			int eventType = xmlPullParser.getEventType();
			String tag = xmlPullParser.getName();
			String value = "";

			// Tier records are complete before they can be placed in a group, so they wait here
			// and are attached when SlopeCrossSection ends.
			ArrayList slopes = new ArrayList();
			// Tracks which top-level section is open; leaf tags such as Mileage, Width and Type
			// mean different things in each section, so END_TAG handling branches on it first.
			RoadItemType type = RoadItemType.ROAD_ITEM_TYPE_NULL;

			tagIntersectItem intersectItem = null;
			tagBrokenChainItem chainItem = null;
			// Buffers for FlatcurveType 1, whose ELEMENT records are resolved only when the
			// ELEMENT tag closes. They are not reset between elements, so a tag missing from one
			// ELEMENT keeps the previous element's value.
			double pointMileage = 0.0;
			double pointNorth = 0.0;
			double pointEast = 0.0;
			double pointRadius = 0.0;
			double pointLength = 0.0;
			double pointAzimuth = 0.0;
			// 0 means intersections, 1 compact element records, 2 full element records and -1 an
			// unknown code; FlatcurveType sets it, and saveRoadXml writes that tag before any
			// item.
			int roadType = 0;
			tagElementItem elementItem = null;
			int elementType = 0;
			tagVtcSectionItem vicSectionItem = null;
			CrossSectionItem crossSection = null;
			SegmentGroup slopesGroup = null;
			// Serves both SuperHighItem and WidenItem; the enclosing section decides whether
			// applySuperHigh or applyWiden receives it.
			MileageCurve superHighProfile = null;
			SegmentItem slope = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// Clearing happens when the parser reports the document start, after the
						// file has been found and opened; designType and roadName are not reset
						// here.
						this.clearData();
						break;
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if (tag.equals("Scisson")) {// 断链
							type = RoadItemType.ROAD_ITEM_TYPE_SCISSION;
						} else if (tag.equals("Flat_Curve")) {// 平面
							type = RoadItemType.ROAD_ITEM_TYPE_FLAT_CURVE;
						} else if (tag.equals("Vertical_Curve")) {// 纵断面
							type = RoadItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE;
						} else if (tag.equals("Cross_Section")) {// 横断面
							type = RoadItemType.ROAD_ITEM_TYPE_CROSS_SECTION;
						} else if (tag.equals("SlopeCrossSection")) {// 边坡
							type = RoadItemType.ROAD_ITEM_TYPE_SLOPE;
						} else if (tag.equals("SuperHigh")) {// 超高
							type = RoadItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT;
						} else if (tag.equals("Widen")) {// 加宽
							type = RoadItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH;
						} else if (tag.equals("Scisson_Item")) {// 断链要素
							chainItem = new tagBrokenChainItem();
						} else if (tag.equals("CROSSPT")) {// 交点
							intersectItem = new tagIntersectItem();
						} else if (tag.equals("ELEMENT")) {// 单要素
							elementItem = new tagElementItem();
						} else if (tag.equals("LINEELEMENT")) {// 单要素
							elementItem = new tagElementItem();
						} else if (tag.equals("Curve_Item")) {// 竖曲线段
							vicSectionItem = new tagVtcSectionItem();
						} else if (tag.equals("Section")) {// 横断面模块
							crossSection = new CrossSectionItem();
						} else if (tag.equals("SlopeCrossSection_Array")) {// 横断面边坡
							slopesGroup = new SegmentGroup();
						} else if (tag.equals("SlopeItem_Array")) {// 横断面边坡模块
							slope = new SegmentItem();
						} else if (tag.equals("SuperHighItem")) {// 单模块超高
							superHighProfile = new MileageCurve();
						} else if (tag.equals("WidenItem")) {// 单模块加宽
							superHighProfile = new MileageCurve();
						}
						break;
					case XmlPullParser.END_TAG:
						tag = xmlPullParser.getName();
						if (RoadItemType.ROAD_ITEM_TYPE_SCISSION == type) {
							if (tag.equals("Scisson")) {
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
							} else if (tag.equals("Scisson_Item")) {
								this.AddChainItem(chainItem);
								chainItem = null;
							} else if (tag.equals("Before_mileage")) {
								chainItem.setBeforMileage(NumberParser.parseDouble(value));
							} else if (tag.equals("After_mileage")) {
								chainItem.setAfterMileage(NumberParser.parseDouble(value));
							}
						} else if (RoadItemType.ROAD_ITEM_TYPE_FLAT_CURVE == type) {
							if (tag.equals("Flat_Curve")) {
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
							} else if (tag.equals("FlatcurveType")) {
								// An unknown type code ends Flat_Curve handling early by resetting
								// type, so every remaining tag in that section is ignored.
								if (value.equals("0")) {
									this.designType = eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT;
									roadType = 0;
								} else if (value.equals("1")) {
									this.designType = eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
									roadType = 1;
								} else if (value.equals("2")) {
									this.designType = eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
									roadType = 2;
								} else {
									type = RoadItemType.ROAD_ITEM_TYPE_NULL;
									roadType = -1;
								}
							} else if (tag.equals("Dx")) {// x坐标
								if (roadType == 2) {
									elementItem.setNorth(NumberParser.parseDouble(value));
								} else if (roadType == 0) {
									intersectItem.setNorth(NumberParser.parseDouble(value));
								} else if (roadType == 1) {
									pointNorth = NumberParser.parseDouble(value);
								}
							} else if (tag.equals("Dy")) {// y坐标
								if (roadType == 2) {
									elementItem.setEast(NumberParser.parseDouble(value));
								} else if (roadType == 0) {
									intersectItem.setEast(NumberParser.parseDouble(value));
								} else if (roadType == 1) {
									pointEast = NumberParser.parseDouble(value);
								}
							} else if (tag.equals("Mileage")) {// 里程
								if (roadType == 2) {
									elementItem.setMileage(NumberParser.parseDouble(value));
								} else if (roadType == 0) {
									intersectItem.setMileage(NumberParser.parseDouble(value));
								} else if (roadType == 1) {
									pointMileage = NumberParser.parseDouble(value);
								}
							} else if (tag.equals("Name")) {// 名称
								intersectItem.setName(value);
							} else if (tag.equals("CurveLength_Left")) {// A1
								intersectItem.setA1(NumberParser.parseDouble(value));
							} else if (tag.equals("CurveLength_Right")) {// A2
								intersectItem.setA2(NumberParser.parseDouble(value));
							} else if (tag.equals("FullParam")) {// 是否全参数道路类型
								intersectItem.setFullParam(NumberParser.parseInt(value) == 1);
							} else if (tag.equals("Circle_Length1")) {
								intersectItem.setLength(NumberParser.parseDouble(value));
							} else if (tag.equals("Circle_Length2")) {
								intersectItem.setLength2(NumberParser.parseDouble(value));
							} else if (tag.equals("Radius2")) {
								intersectItem.setRadius2(NumberParser.parseDouble(value));
							} else if (tag.equals("CurveLength3")) {// A3
								intersectItem.setA3(NumberParser.parseDouble(value));
							} else if (tag.equals("Radius")) {// 半径
								if (roadType == 0) {
									intersectItem.setRadius(NumberParser.parseDouble(value));
								} else if (roadType == 1) {
									pointRadius = NumberParser.parseDouble(value);
								}
							} else if (tag.equals("Type")) {// 单要素类型
								if (roadType == 2) {
									elementItem.setType(eElementType.swigToEnum(NumberParser.parseInt(value)));
								} else if (roadType == 1) {
									elementType = NumberParser.parseInt(value);
								}
							} else if (tag.equals("Deviation")) {
								if (roadType == 2) {
									elementItem.setDirectionR(NumberParser.parseInt(value) == 1);
								}
							} else if (tag.equals("StartRadius")) {
								if (roadType == 2) {
									elementItem.setStartRadius(NumberParser.parseDouble(value));
								}
							} else if (tag.equals("EndRadius")) {
								if (roadType == 2) {
									elementItem.setEndRadius(NumberParser.parseDouble(value));
								}
							} else if (tag.equals("Length")) {
								if (roadType == 2) {
									elementItem.setLength(NumberParser.parseDouble(value));
								} else if (roadType == 1) {
									pointLength = NumberParser.parseDouble(value);
								}
							} else if (tag.equals("Azimuth")) {
								if (roadType == 2) {
									elementItem.setAzimuth(NumberParser.parseDouble(value));
								} else if (roadType == 1) {
									pointAzimuth = NumberParser.parseDouble(value);
								}
							} else if (tag.equals("ELEMENT")) {// 单要素
								switch (elementType) {
									case 1:
										elementItem.setType(eElementType.ELEMENT_TYPE_POINT);
										elementItem.setNorth(pointNorth);
										elementItem.setEast(pointEast);
										this.SetStartMileage(pointMileage);
										break;
									case 2:
										elementItem.setType(eElementType.ELEMENT_TYPE_LINE);
										elementItem.setLength(pointLength);
										if (this.GetElementCount() == 1) {
											// 把第一个单元的方位角设为该直线单元的方位角
											tagElementItem firstElement = new tagElementItem();
											this.GetElementItem(0, firstElement);
											firstElement.setAzimuth(pointAzimuth);
											this.SetElementItem(0, firstElement);
										}
										elementItem.setAzimuth(pointAzimuth);
										break;
									case 3:
										elementItem.setType(eElementType.ELEMENT_TYPE_CIRCLE);
										elementItem.setLength(pointLength);
										elementItem.setStartRadius(Math.abs(pointRadius));
										if (pointRadius < 0) {
											elementItem.setDirectionR(false);
										} else {
											elementItem.setDirectionR(true);
										}
										if (this.GetElementCount() > 1) {
											// 把圆曲线半径、方向设为前一缓和曲线的终点半径、方向
											tagElementItem lastElememt = new tagElementItem();
											this.GetElementItem(this.GetElementCount() - 1, lastElememt);
											if (lastElememt.getType() == eElementType.ELEMENT_TYPE_EASE) {
												lastElememt.setEndRadius(elementItem.getStartRadius());
												boolean direction = elementItem.getDirectionR();
												lastElememt.setDirectionR(direction);
												this.SetElementItem(this.GetElementCount() - 1, lastElememt);
											}
										}
										break;
									case 4:
										elementItem.setType(eElementType.ELEMENT_TYPE_EASE);
										elementItem.setLength(pointLength);
										if (this.GetElementCount() > 1) {
											// 把缓和曲线起点半径、方向设为前一圆曲线的半径、方向
											tagElementItem lastElememt = new tagElementItem();
											this.GetElementItem(this.GetElementCount() - 1, lastElememt);
											if (lastElememt.getType() == eElementType.ELEMENT_TYPE_CIRCLE) {
												elementItem.setStartRadius(lastElememt.getStartRadius());
												elementItem.setDirectionR(lastElememt.getDirectionR());
											}
										}
										break;
								}
								this.AddElementItem(elementItem);
								elementItem = null;
							} else if (tag.equals("LINEELEMENT")) {// 单要素
								this.AddElementItem(elementItem);
								if (this.GetElementCount() == 1) {
									this.SetStartMileage(elementItem.getMileage());
								}
								elementItem = null;
							} else if (tag.equals("CROSSPT")) {// 交点
								this.AddIntersectItem(intersectItem);
								intersectItem = null;
							}
						} else if (RoadItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE == type) {
							if (tag.equals("Vertical_Curve")) {
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
							} else if (tag.equals("Curve_Item")) {
								this.AddVtcSectionItem(vicSectionItem);
								vicSectionItem = null;
							} else if (tag.equals("Mileage")) {
								vicSectionItem.setMileage(NumberParser.parseDouble(value));
							} else if (tag.equals("High")) {
								vicSectionItem.setElevation(NumberParser.parseDouble(value));
							} else if (tag.equals("Radius")) {
								vicSectionItem.setRadius(NumberParser.parseDouble(value));
							} else if (tag.equals("I1")) {
								vicSectionItem.setSlopeRatio1(NumberParser.parseDouble(value));
							} else if (tag.equals("I2")) {
								vicSectionItem.setSlopeRatio2(NumberParser.parseDouble(value));
							}
						} else if (RoadItemType.ROAD_ITEM_TYPE_CROSS_SECTION == type) {
							if (tag.equals("Cross_Section")) {
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
							} else if (tag.equals("Section")) {
								if (crossSection.rightSide) {// 是否为右侧
									this.addRightSection(crossSection);
								} else {
									this.addLeftSection(crossSection);
								}
								crossSection = null;
							} else if (tag.equals("ModuleName")) {// 名称
								crossSection.name = value;
							} else if (tag.equals("Width")) {// 宽度
								crossSection.width = NumberParser.parseDouble(value);
							} else if (tag.equals("Slope")) {// 坡度
								// The file holds a percent and memory a fraction: 2.0 becomes
								// 0.02.
								crossSection.slope = NumberParser.parseDouble(value) / 100.0;
							} else if (tag.equals("Roadteeth")) {// 标高
								crossSection.height = NumberParser.parseDouble(value);
							} else if (tag.equals("LeftOrRight")) {// 左右侧
								crossSection.rightSide = (NumberParser.parseInt(value) == 1);
							}
						} else if (RoadItemType.ROAD_ITEM_TYPE_SLOPE == type) {
							if (tag.equals("SlopeCrossSection")) {
								// Groups were stored through addSlopeCrossSection, which refuses a
								// group whose offset duplicates one already in its list. Tiers are
								// then matched by id against each stored group's selectedIndex
								// (the file Index), so the tiers of a refused group find no group
								// and are dropped.
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
								for (int i = 0; i < this.getSlopeCount(); i++) {
									SegmentGroup group = this.getSlopeAt(i);
									for (int j = 0; j < slopes.size(); j++) {
										SegmentItem slopeItem = (SegmentItem) slopes.get(j);
										if (slopeItem.id == group.selectedIndex) {// 添加所属组的坡度
											group.items.add(slopeItem);
										}
									}
								}
							} else if (tag.equals("SlopeCrossSection_Array")) {
								this.addSlopeCrossSection(slopesGroup);
								slopesGroup = null;
							} else if (tag.equals("SlopeItem_Array")) {// 横断面边坡
								slopes.add(slope);
								slope = null;
							} else if (tag.equals("Index")) {
								if (slopesGroup != null) {
									slopesGroup.selectedIndex = NumberParser.parseInt(value);
								} else if (slope != null) {
									slope.id = NumberParser.parseInt(value);
								}
							} else if (tag.equals("Type")) {
								slopesGroup.kind = NumberParser.parseInt(value);
							} else if (tag.equals("LeftRight")) {
								slopesGroup.closed = (1 == NumberParser.parseInt(value));
							} else if (tag.equals("Mileage")) {
								slopesGroup.offset = NumberParser.parseDouble(value);
							} else if (tag.equals("Mode")) {
								slope.kind = NumberParser.parseInt(value);
							} else if (tag.equals("SlopeH")) {
								slope.value = NumberParser.parseDouble(value);
							} else if (tag.equals("SlopeScale")) {
								slope.ratio = NumberParser.parseDouble(value);
							} else if (tag.equals("Width")) {
								slope.baseLength = NumberParser.parseDouble(value);
							}
						} else if (RoadItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT == type) {
							if (tag.equals("SuperHigh")) {
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
							} else if (tag.equals("SuperHighItem")) {
								this.applySuperHigh(superHighProfile);
								superHighProfile = null;
							} else if (tag.equals("LeftRight")) {
								superHighProfile.side = NumberParser.parseInt(value);
							} else if (tag.equals("SectionName")) {
								superHighProfile.name = value;
							} else if (tag.equals("InSectionIndex")) {
								superHighProfile.sectionIndex = NumberParser.parseInt(value);
							} else if (tag.equals("Value")) {
								CurvePoint point = new CurvePoint();
								String[] values = value.trim().split("\\|");
								point.mileage = NumberParser.parseDouble(values[0]);
								// Converts the percent back to a fraction, so 2.000 becomes 0.02;
								// each Value needs three pipe-separated parts.
								point.value = NumberParser.parseDouble(values[1]) / 100.0;
								point.curveType = NumberParser.parseInt(values[2]);
								superHighProfile.points.add(point);
							}
						} else if (RoadItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH == type) {
							if (tag.equals("Widen")) {
								type = RoadItemType.ROAD_ITEM_TYPE_NULL;
							} else if (tag.equals("WidenItem")) {
								this.applyWiden(superHighProfile);
								superHighProfile = null;
							} else if (tag.equals("LeftRight")) {
								superHighProfile.side = NumberParser.parseInt(value);
							} else if (tag.equals("SectionName")) {
								superHighProfile.name = value;
							} else if (tag.equals("InSectionIndex")) {
								superHighProfile.sectionIndex = NumberParser.parseInt(value);
							} else if (tag.equals("Value")) {
								CurvePoint point = new CurvePoint();
								String[] values = value.trim().split("\\|");
								point.mileage = NumberParser.parseDouble(values[0]);
								// Widening is stored without scaling, matching saveRoadXml.
								point.value = NumberParser.parseDouble(values[1]);
								point.curveType = NumberParser.parseInt(values[2]);
								superHighProfile.points.add(point);
							}
						}
						break;
					// Whitespace between tags also arrives here, so value is only meaningful at
					// the end tag of a leaf that directly follows its text.
					case XmlPullParser.TEXT:
						value = xmlPullParser.getText();
						break;
				}
				eventType = xmlPullParser.next();
			}
			inputStream.close();
			// Reaching the end of the document counts as success, whatever sections it held.
			return true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces the width curve of the section picked by side and sectionIndex with the profile's
	 * points. sectionIndex must lie inside that side's list, or get throws
	 * IndexOutOfBoundsException.
	 */
	public void applyWiden(MileageCurve source) {
		switch (source.side) {
			case 0: {
				// A profile replaces a section's curve only when the name at that index matches,
				// ignoring case. Any side other than 0 or 1 is ignored.
				if (source.name.equalsIgnoreCase(leftSections.get(source.sectionIndex).name)) {
					leftSections.get(source.sectionIndex).widthCurve.clear();
					leftSections.get(source.sectionIndex).widthCurve.addAll(source.points);
				}
			}
			break;
			case 1: {
				if (source.name.equalsIgnoreCase(rightSections.get(source.sectionIndex).name)) {
					rightSections.get(source.sectionIndex).widthCurve.clear();
					rightSections.get(source.sectionIndex).widthCurve.addAll(source.points);
				}
			}
			break;
		}
	}

	/**
	 * Uses the same matching as applyWiden but fills the section's slope curve; a name mismatch
	 * leaves the section untouched.
	 */
	public void applySuperHigh(MileageCurve source) {
		switch (source.side) {
			case 0: {
				if (source.name.equalsIgnoreCase(leftSections.get(source.sectionIndex).name)) {
					leftSections.get(source.sectionIndex).slopeCurve.clear();
					leftSections.get(source.sectionIndex).slopeCurve.addAll(source.points);
				}
			}
			break;
			case 1: {
				if (source.name.equalsIgnoreCase(rightSections.get(source.sectionIndex).name)) {
					rightSections.get(source.sectionIndex).slopeCurve.clear();
					rightSections.get(source.sectionIndex).slopeCurve.addAll(source.points);
				}
			}
			break;
		}
	}

	/**
	 * 元素终点方位角（度）：直线不变，圆弧和缓和曲线加上转角 (k0+k1)/2·L
	 */
	public double getElementLastAzimuth(int index) {
		// Uses the mean curvature, with k = 1/R; a zero or negative radius counts as straight (k =
		// 0), and a circle uses k0 at both ends. A circle of radius 500 and length 100 turns 0.2
		// rad, about 11.46 degrees, and an ease from straight to radius 500 over 100 turns half
		// that, about 5.73 degrees. The index is clamped at zero, and a failed lookup returns 0.
		tagElementItem item = new tagElementItem();
		if (!GetElementItem(Math.max(index, 0), item))
			return 0.0;
		double azimuth = item.getAzimuth();
		if (item.getType() == eElementType.ELEMENT_TYPE_CIRCLE || item.getType() == eElementType.ELEMENT_TYPE_EASE) {
			double k0 = item.getStartRadius() > 0 ? 1.0 / item.getStartRadius() : 0.0;
			double k1 = item.getType() == eElementType.ELEMENT_TYPE_CIRCLE ? k0
					: (item.getEndRadius() > 0 ? 1.0 / item.getEndRadius() : 0.0);
			double turn = Math.toDegrees((k0 + k1) / 2 * item.getLength());
			// Right-hand elements add the turn and left-hand elements subtract it.
			azimuth += item.getDirectionR() ? turn : -turn;
		}
		// Folds the result into the range 0 to 360: -10 gives (-10 + 360) % 360 = 350, and 361.46
		// gives 1.46.
		return (azimuth % 360 + 360) % 360;
	}

	public eRoadDesignType getDesignType() {
		return designType;
	}

	public void setDesignType(eRoadDesignType designType) {
		this.designType = designType;
	}

	public void addRightSection(CrossSectionItem rightSection) {
		rightSections.add(rightSection);
	}

	public int getRightSectionCount() {
		return rightSections.size();
	}

	public CrossSectionItem getRightSection(int index) {
		return rightSections.get(index);
	}

	/**
	 * Builds a new CrossSectionItem from the chosen side's section, copying its scalars and
	 * filling both of its curves, so replacing fields on the copy does not touch the stored
	 * section. bLeft selects the list, and the index must exist in it.
	 */
	public CrossSectionItem getSectionCopy(int index, boolean bLeft) {// bLeft：true为左、false为右
		CrossSectionItem sectionStation = new CrossSectionItem();
		if (bLeft) {
			sectionStation.name = leftSections.get(index).name;
			sectionStation.width = leftSections.get(index).width;
			sectionStation.slope = leftSections.get(index).slope;
			sectionStation.height = leftSections.get(index).height;
			sectionStation.rightSide = leftSections.get(index).rightSide;
			sectionStation.slopeCurve.clear();
			sectionStation.slopeCurve.addAll(leftSections.get(index).slopeCurve);
			sectionStation.widthCurve.clear();
			sectionStation.widthCurve.addAll(leftSections.get(index).widthCurve);
		} else {
			sectionStation.name = rightSections.get(index).name;
			sectionStation.width = rightSections.get(index).width;
			sectionStation.slope = rightSections.get(index).slope;
			sectionStation.height = rightSections.get(index).height;
			sectionStation.rightSide = rightSections.get(index).rightSide;
			sectionStation.slopeCurve.clear();
			sectionStation.slopeCurve.addAll(rightSections.get(index).slopeCurve);
			sectionStation.widthCurve.clear();
			sectionStation.widthCurve.addAll(rightSections.get(index).widthCurve);
		}
		return sectionStation;
	}

	public void clearRightSections() {
		rightSections.clear();
	}

	public void addLeftSection(CrossSectionItem leftSection) {
		leftSections.add(leftSection);
	}

	public int getLeftSectionCount() {
		return leftSections.size();
	}

	public CrossSectionItem getLeftSection(int index) {
		return leftSections.get(index);
	}

	public void clearLeftSections() {
		leftSections.clear();
	}

	/**
	 * 增加边坡线
	 *
	 * @param slopeCrossSection-左右侧边坡线
	 */
	public boolean addSlopeCrossSection(SegmentGroup slopeCrossSection) {
		// left
		ArrayList slopesGroup = null;
		// closed picks the side (false for left, true for right) and kind picks the list (0 for
		// cut, 1 for fill); any other kind is refused with false.
		if (!slopeCrossSection.closed && slopeCrossSection.kind == 0) {
			slopesGroup = this.leftCutSlopes;
		} else if (!slopeCrossSection.closed && slopeCrossSection.kind == 1) {
			slopesGroup = leftFillSlopes;
		}
		else if (slopeCrossSection.closed && slopeCrossSection.kind == 0) { // right
			slopesGroup = rightCutSlopes;
		} else if (slopeCrossSection.closed && slopeCrossSection.kind == 1) {
			slopesGroup = rightFillSlopes;
		} else {
			return false;
		}
		// A group within 0.0001 of an existing offset in the same list is refused, so each list
		// holds at most one group per mileage.
		for (int i = 0; i < slopesGroup.size(); i++) {
			if (Math.abs(((SegmentGroup) slopesGroup.get(i)).offset - slopeCrossSection.offset) < 0.0001) {
				return false;
			}
		}
		// 添加到类别列表中
		slopesGroup.add(slopeCrossSection);
		// 列表排序
		sortSlopes(slopesGroup);
		return true;
	}

	/**
	 * Total over the four lists; getSlopeAt indices run from 0 to this count minus one.
	 */
	public int getSlopeCount() {
		return leftCutSlopes.size() + leftFillSlopes.size() + rightCutSlopes.size() + rightFillSlopes.size();
	}

	/**
	 * The getters hand out the live lists, so adding through them skips the duplicate check and
	 * the sorting that addSlopeCrossSection applies.
	 */
	public ArrayList getLeftCutSlopes() {
		return leftCutSlopes;
	}

	public ArrayList getLeftFillSlopes() {
		return leftFillSlopes;
	}

	public ArrayList getRightCutSlopes() {
		return rightCutSlopes;
	}

	public ArrayList getRightFillSlopes() {
		return rightFillSlopes;
	}

	/**
	 * 按总索引依次在左侧挖方、左侧填方、右侧挖方、右侧填方列表中取边坡组
	 */
	public SegmentGroup getSlopeAt(int index) {
		// With list sizes 2, 1, 0 and 3, index 3 passes the two left cut groups and the one left
		// fill group, finds no right cut group and returns the first right fill group; an index at
		// or past the total returns null.
		int currentIndex = 0;
		currentIndex += leftCutSlopes.size();
		if (index < currentIndex) {
			return (SegmentGroup) leftCutSlopes.get(index);
		}
		if (index - currentIndex < leftFillSlopes.size()) {
			return (SegmentGroup) leftFillSlopes.get(index - currentIndex);
		}
		currentIndex += leftFillSlopes.size();
		if (index - currentIndex < rightCutSlopes.size()) {
			return (SegmentGroup) rightCutSlopes.get(index - currentIndex);
		}
		currentIndex += rightCutSlopes.size();
		if (index - currentIndex < rightFillSlopes.size()) {
			return (SegmentGroup) rightFillSlopes.get(index - currentIndex);
		}
		return null;
	}

	/**
	 * Sorts by offset using insertion: each group moves in front of the first earlier group with a
	 * larger offset. Offsets 100, 200, 150 become 100, 150, 200, and equal offsets keep their
	 * order because the test is strictly less-than.
	 */
	public void sortSlopes(ArrayList slopesGroup) {
		if (slopesGroup == null) {
			return;
		}
		if (slopesGroup.size() <= 1) {
			return;
		}
		SegmentGroup item;
		for (int i = 1; i < slopesGroup.size(); i++) {
			for (int j = 0; j < i; j++) {
				if (((SegmentGroup) slopesGroup.get(i)).offset < ((SegmentGroup) slopesGroup.get(j)).offset) {
					item = (SegmentGroup) slopesGroup.get(i);
					slopesGroup.remove(i);
					slopesGroup.add(j, item);
					break;
				}
			}
		}
	}

	/**
	 * Empties only the slope lists; the templates and library data stay.
	 */
	public void clearSlopes() {
		leftCutSlopes.clear();
		leftFillSlopes.clear();
		rightCutSlopes.clear();
		rightFillSlopes.clear();
	}

	/**
	 * 得到指定里程范围内按间隔取的纵断面设计点
	 *
	 * @param step         里程间隔
	 * @param nodes        设计点数组（East为里程，North为设计高程）
	 * @param startMileage 起点里程
	 * @param endMileage   终点里程
	 * @return 返回是否获取成功
	 */
	public boolean fillProfileNodes(double step, VectorNodeNE nodes,
									double startMileage, double endMileage) {
		// Needs at least one vertical section. Samples start at the later of startMileage and the
		// road start and advance by step while below the earlier of endMileage and the road end,
		// and the end itself is always appended. From 0 to 25 with step 10, the nodes fall at 0,
		// 10, 20 and 25; step must be positive for the loop to end.
		if (this.GetVtcSectionCount() <= 0) {
			return false;
		}
		double curMileage = Math.max(startMileage, this.GetStartMileage());
		// If the requested range lies beyond the road, the loop adds nothing and only the clamped
		// end node is appended.
		double maxMileage = Math.min(endMileage, this.getEndMileage());
		while (curMileage < maxMileage) {
			tagNodeNE node = new tagNodeNE();
			node.setNorth(this.getVtcSectionDesignHeight(curMileage));
			node.setEast(curMileage);
			nodes.add(node);
			curMileage += step;
		}
		// 添加终点
		tagNodeNE nodeEnd = new tagNodeNE();
		nodeEnd.setEast(maxMileage);
		nodeEnd.setNorth(this.getVtcSectionDesignHeight(nodeEnd.getEast()));
		nodes.add(nodeEnd);
		return true;
	}

	/**
	 * 得到竖曲线范围
	 *
	 * @param minHeight    最小高程
	 * @param startMileage 起点里程
	 * @param maxHeight    最大高程
	 * @param endMileage   终点里程
	 */
	public boolean getVtcRanges(double[] minHeight, double[] startMileage,
								double[] maxHeight, double[] endMileage) {
		// Each array is an out parameter, read and written only at index 0. The mileage range
		// starts from the plane alignment's start and end and is narrowed to the first vertical
		// section's start and the last one's end. The heights are the minimum and maximum of the
		// sections' stored elevations, not of points on the curves.
		if (this.GetVtcSectionCount() <= 0) {
			return false;
		}
		startMileage[0] = this.GetStartMileage();
		endMileage[0] = this.getEndMileage();
		// A single item object is reused for every lookup, because only numbers are read out of
		// it.
		tagVtcSectionItem vtcItem = new tagVtcSectionItem();
		for (int i = 0; i < this.GetVtcSectionCount(); i++) {
			this.GetVtcSectionItem(i, vtcItem);
			if (i == 0) {
				minHeight[0] = maxHeight[0] = vtcItem.getElevation();
				startMileage[0] = Math.max(startMileage[0], vtcItem.getStartMileage());
			} else {
				minHeight[0] = Math.min(minHeight[0], vtcItem.getElevation());
				maxHeight[0] = Math.max(maxHeight[0], vtcItem.getElevation());
			}
			if (i == this.GetVtcSectionCount() - 1) {
				endMileage[0] = Math.min(endMileage[0], vtcItem.getEndMileage());
			}
		}
		return true;
	}

	/**
	 * 在里程位置求横断面上某斜距（正为右，负为左）的设计高程，及边坡上与某高程逼近处的平距和高差。
	 *
	 * @param mileage       在此里程位置计算
	 * @param expectHeight  逼近的高程
	 * @param L             横断面设计线上某一斜距（正为右，负为左）
	 * @param nExpectLength 返回[0]逼近处超出该斜距的平距，[1]逼近处与所在级边坡起点的高差
	 * @return 该斜距处的设计高程
	 */
	public double getDesignHeightOnSlope(double mileage, double expectHeight,
										 double L, double[] nExpectLength) {
		// A value of 1.0e10 in both slots means no crossing with expectHeight was found.
		nExpectLength[1] = 1.0e010;
		nExpectLength[0] = 1.0e010;
		// Starts from the design elevation plus the template height at offset L; beyond the
		// template edge, that height is the edge height.
		double sectionHeight = this.getVtcSectionDesignHeight(mileage)
				+ this.getSectionOffsetHeight(mileage, L);
		// A target below this height selects fill slopes, otherwise cut, on the side given by the
		// sign of L; the fallback flag lets the other kind on that side stand in when the chosen
		// kind has no groups.
		SegmentGroup slopeGroup = this.findSlopeInterpolated(mileage, expectHeight < sectionHeight, L > 0.0, true);
		if (slopeGroup == null) {// 没有找到边坡
			return sectionHeight;
		}
		double halfWidth = 0.0;
		if (L < 0.0) {
			halfWidth = this.getLeftWidth(mileage);
		} else {
			halfWidth = this.getRightWidth(mileage);
		}
		// 斜距超出断面线时，沿边坡逐级累加高差
		double rest = 0.0;
		// rest is how far L reaches past the template edge. Whole tiers add their full signed
		// rise, and the tier holding the end point adds distance / ratio. For a cut group with the
		// edge at 10 and L at -14, a first tier 3 wide rising 2 and a second tier 3 wide with
		// ratio 1.5, rest 4 adds 2 and then 1 / 1.5 = 0.667.
		rest = Math.abs(L) - halfWidth;
		double sum = 0.0;
		SegmentItem slope = null;
		if (rest > 0.0001) {
			double ratio = 1.0;
			double MinBaseLen = 0;// 本级边坡平距
			double distance = 0.0;
			double rateUnit = 1.0;
			for (int i = 0; i < slopeGroup.items.size(); i++) {
				// Fill groups (kind 1) run downward, so each rise is negated.
				if (slopeGroup.kind == 1) {
					rateUnit = -1.0;
				}
				slope = slopeGroup.items.get(i);
				MinBaseLen = slope.absoluteLength();// 绝对长度
				double interval = rest - sum;
				// A tier whose horizontal length is below 0.0001 is taken whole, and a partial
				// tier with a ratio near zero adds nothing.
				if (interval > MinBaseLen || MinBaseLen < 0.0001) {
					sectionHeight += slope.signedLength() * rateUnit;
					sum += MinBaseLen;
				} else {
					distance = interval;
					if (Math.abs(slope.ratio) > 0.0001) {
						ratio = slope.ratio;
						sectionHeight += rateUnit * distance / ratio;
					}
					break;
				}
			}
		}
		// 从断面线边缘起沿边坡逐级查找逼近高程所在位置
		double mWidth = 0.0;
		// The search restarts at the template edge on the side of L, at that edge's height.
		if (L >= 0) {
			mWidth = halfWidth;
		} else {
			mWidth = -halfWidth;
		}
		double L_height = this.getVtcSectionDesignHeight(mileage)
				+ this.getSectionOffsetHeight(mileage, mWidth);
		double cutWidth = halfWidth;
		double tHeight = 0.0;
		for (int i = 0; i < slopeGroup.items.size(); i++) {
			double rateUnit = 1.0;
			if (slopeGroup.kind == 1) {
				rateUnit = -1.0;
			}
			slope = slopeGroup.items.get(i);
			double len = slope.absoluteLength();
			tHeight = slope.signedLength();
			// 挖方，逼近高程落在本级边坡内
			if (slopeGroup.kind == 0 && L_height < expectHeight) {
				if ((L_height + tHeight * rateUnit) > expectHeight) {
					double restHeight = expectHeight - L_height;
					nExpectLength[0] = cutWidth
							+ len
							* (restHeight / (tHeight * rateUnit)) - Math.abs(L);
					nExpectLength[1] = restHeight;
					break;
				}
			}
			// 填方，逼近高程落在本级边坡内
			if (slopeGroup.kind == 1) {
				// For fill, the tier must start above expectHeight and end below it; restHeight
				// and the tier drop are both negative, so their ratio is the positive fraction of
				// the tier.
				if ((L_height + tHeight * rateUnit) < expectHeight) {
					if (expectHeight < L_height) {
						double restHeight = expectHeight - L_height;
						nExpectLength[0] = cutWidth
								+ len
								* (restHeight / (tHeight * rateUnit)) - Math.abs(L);
						nExpectLength[1] = restHeight;
						break;
					}
				}
			}
			// Moves to the next tier's start height and horizontal position.
			L_height += tHeight * rateUnit;
			cutWidth += len;
		}
		return sectionHeight;
	}

	/**
	 * 生成指定里程的三个 list<PointCoord>，如果坡度很大，可能会出现两个边坡线重合，坐标(它是距离道路中线的距离和高程，用于计算或绘图)
	 *
	 * @param mileage      里程位置计算
	 * @param leftOutline  左侧外轮廓线
	 * @param middleLine   路中线
	 * @param rightOutline 右侧外轮廓线
	 * @return 返回是否成功
	 */
	public boolean computeOutline(double mileage, ArrayList leftOutline, ArrayList middleLine, ArrayList rightOutline) {
		// Each list receives PointCoord items whose north is the horizontal offset from the
		// centerline (negative on the left) and whose east is the elevation. middleLine runs from
		// the left template edge through the centerline to the right edge, and each outline runs
		// from its outermost cut point through the template edge to its outermost fill point.
		leftOutline.clear();
		middleLine.clear();
		rightOutline.clear();
		if (leftSections.size() < 0 && rightSections.size() < 0
				&& getSlopeCount() < 0) {
			return false;
		}
		double leftX = 0.0;
		double leftY = 0.0;
		// 左侧断面模板
		double designHeight = this.getVtcSectionDesignHeight(mileage);
		PointCoord point = new PointCoord();
		point.north = 0.0;
		point.east = designHeight;
		middleLine.add(point);
		// Left sections are walked outward from the centerline, with each point inserted at the
		// front so middleLine stays ordered left to right. A section's step height adds an extra
		// point at the same offset only when it is non-zero. One section 3.5 wide with slope -0.02
		// at design height 100 adds the point (-3.5, 99.93).
		for (int i = 0; i < leftSections.size(); i++) {
			CrossSectionItem s = leftSections.get(i);
			leftY += s.height;
			if (Math.abs(s.height) > 0.0001) {
				point = new PointCoord();
				point.north = leftX;
				point.east = leftY + designHeight;
				middleLine.add(0, point);
			}
			double halfWidth = s.widthAt(mileage);
			leftY += halfWidth * s.slopeAt(mileage);
			leftX -= halfWidth;
			point = new PointCoord();
			point.north = leftX;
			point.east = leftY + designHeight;
			middleLine.add(0, point);
		}
		// 左侧挖方边坡线
		SegmentGroup slopeCrossSection = this.findSlope(mileage, false, false);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				leftY += slope.signedLength() * sign;
				leftX -= length;
				point = new PointCoord();
				point.north = leftX;
				point.east = leftY + designHeight;
				leftOutline.add(0, point);
			}
		}
		// The left edge point object is shared with middleLine, and the fill line restarts from
		// it.
		leftOutline.add(middleLine.get(0));
		double rightY = ((PointCoord) middleLine.get(0)).east - designHeight;
		double rightX = ((PointCoord) middleLine.get(0)).north;
		// 左侧填方边坡线
		slopeCrossSection = findSlope(mileage, true, false);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				rightY += slope.signedLength() * sign;
				rightX -= length;
				point = new PointCoord();
				point.north = rightX;
				point.east = rightY + designHeight;
				leftOutline.add(point);
			}
		}
		// The right side restarts at the centerline for its templates.
		rightX = 0.0;
		rightY = 0.0;
		// 右侧断面模板
		for (int i = 0; i < rightSections.size(); i++) {
			CrossSectionItem s = rightSections.get(i);
			rightY += s.height;
			if (Math.abs(s.height) > 0.0001) {
				point = new PointCoord();
				point.north = rightX;
				point.east = rightY + designHeight;
				middleLine.add(point);
			}
			double halfWidth = s.widthAt(mileage);
			rightY += halfWidth * s.slopeAt(mileage);
			rightX += halfWidth;
			point = new PointCoord();
			point.north = rightX;
			point.east = rightY + designHeight;
			middleLine.add(point);
		}
		// 右侧挖方边坡线
		slopeCrossSection = findSlope(mileage, false, true);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				rightY += slope.signedLength() * sign;
				rightX += length;
				// Each right cut point is inserted at the front, so the outline reads from the
				// outermost cut point inward to the edge appended next.
				rightOutline.add(0, new PointCoord());
				point = (PointCoord) rightOutline.get(0);
				point.north = rightX;
				point.east = rightY + designHeight;
			}
		}
		rightOutline.add(middleLine.get(middleLine.size() - 1));
		rightY = ((PointCoord) middleLine.get(middleLine.size() - 1)).east - designHeight;
		rightX = ((PointCoord) middleLine.get(middleLine.size() - 1)).north;
		// 右侧填方边坡线
		slopeCrossSection = findSlope(mileage, true, true);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				rightY += slope.signedLength() * sign;
				rightX += length;
				point = new PointCoord();
				point.north = rightX;
				point.east = rightY + designHeight;
				rightOutline.add(point);
			}
		}
		return true;
	}

	/**
	 * 得到某里程的字符串标注列表，用于绘图
	 *
	 * @param mileage 要求的里程
	 * @return 返回字符串标注列表
	 */
	public ArrayList buildTextLabels(double mileage) {
		// Walks each of the four slope lines from its template edge, starting at the template
		// height at that edge, and adds a label at the middle of each tier of kind 0. Unlike
		// computeOutline, the text nodes carry the elevation in north and the horizontal offset in
		// east. A ratio of 1.5 gives the text 1:1.5.
		ArrayList labels = new ArrayList();
		// 左侧挖方边坡线
		double leftX = 0.0;
		double leftY = 0.0;
		double designHeight = this.getVtcSectionDesignHeight(mileage);
		leftX = -this.getLeftWidth(mileage);
		leftY = this.getSectionOffsetHeight(mileage, leftX) + designHeight;
		SegmentGroup slopeCrossSection = this.findSlope(mileage, false, false);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				double h = slope.signedLength() * sign;
				leftY += h;
				leftX -= length;
				// 增加标注
				if (slope.kind == 0) {
					tagNodeText nodeText = new tagNodeText();
					nodeText.setNorth(leftY - h / 2.0);
					nodeText.setEast(leftX + length / 2.0);
					// 只考虑名称为“1：2”类型的平均边坡标注
					String name = "1:" + String.valueOf(slope.ratio);
					nodeText.setName(name);
					labels.add(nodeText);
				}
			}
		}
		// 左侧填方边坡线
		leftX = -this.getLeftWidth(mileage);
		leftY = this.getSectionOffsetHeight(mileage, leftX) + designHeight;
		slopeCrossSection = this.findSlope(mileage, true, false);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				double h = slope.signedLength() * sign;
				leftY += h;
				leftX -= length;
				// 增加标注
				if (slope.kind == 0) {
					tagNodeText nodeText = new tagNodeText();
					nodeText.setNorth(leftY - h / 2.0);
					nodeText.setEast(leftX + length / 2.0);
					// 只考虑名称为“1：2”类型的平均边坡标注
					String name = "1:" + String.valueOf(slope.ratio);
					nodeText.setName(name);
					labels.add(nodeText);
				}
			}
		}
		// 右侧挖方边坡线
		leftX = this.getRightWidth(mileage);
		leftY = this.getSectionOffsetHeight(mileage, leftX) + designHeight;
		slopeCrossSection = this.findSlope(mileage, false, true);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				double h = slope.signedLength() * sign;
				leftY += h;
				leftX += length;
				// 增加标注
				if (slope.kind == 0) {
					tagNodeText nodeText = new tagNodeText();
					nodeText.setNorth(leftY - h / 2.0);
					nodeText.setEast(leftX - length / 2.0);
					// 只考虑名称为“1：2”类型的平均边坡标注
					String name = "1:" + String.valueOf(slope.ratio);
					nodeText.setName(name);
					labels.add(nodeText);
				}
			}
		}
		// 右侧填方边坡线
		leftX = this.getRightWidth(mileage);
		leftY = designHeight + this.getSectionOffsetHeight(mileage, leftX);
		slopeCrossSection = this.findSlope(mileage, true, true);
		if (slopeCrossSection != null) {
			for (int j = 0; j < slopeCrossSection.items.size(); j++) {
				double sign = 1.0;
				if (slopeCrossSection.kind == 1) {
					sign = -1.0;
				}
				SegmentItem slope = slopeCrossSection.items.get(j);
				double length = slope.absoluteLength();
				double h = slope.signedLength() * sign;
				leftY += slope.signedLength() * sign;
				leftX += length;
				// 增加标注
				if (slope.kind == 0) {
					tagNodeText nodeText = new tagNodeText();
					nodeText.setNorth(leftY - h / 2.0);
					nodeText.setEast(leftX - length / 2.0);
					// 只考虑名称为“1：2”类型的平均边坡标注
					String name = "1:" + String.valueOf(slope.ratio);
					nodeText.setName(name);
					labels.add(nodeText);
				}
			}
		}
		return labels;
	}

	/**
	 * 按里程和左右侧找边坡组
	 *
	 * @param mileage 要求的里程
	 * @param bFill   是否为填方
	 * @param bRight  是否为右侧
	 */
	private SegmentGroup findSlope(double mileage, boolean bFill, boolean bRight) {
		// Runs the same search without the fallback to the other kind, so a side with no groups of
		// the requested kind yields null.
		return this.findSlopeInterpolated(mileage, bFill, bRight, false);
	}

	/**
	 * 按里程和左右侧找边坡组，里程位于两组之间时按里程插值
	 *
	 * @param mileage        要求的里程
	 * @param bFill          是否为填方
	 * @param bRight         是否为右侧
	 * @param CanInterpolate 指定类别没有边坡时是否改用同侧另一类别的边坡
	 */
	private SegmentGroup findSlopeInterpolated(double mileage, boolean bFill, boolean bRight, boolean CanInterpolate) {
		// Chooses the list for the side and kind, falling back to cut and then fill on that side
		// only when CanInterpolate is true. Within the list, a single group or a mileage before
		// the first group returns the first group, a mileage within 0.01 of a group returns that
		// group, and a mileage past the last group returns the last one.
		SegmentGroup prevItem = null;
		SegmentGroup nextItem = null;
		ArrayList slopesGroup = null;
		if (bRight) {
			if (bFill == false && rightCutSlopes.size() > 0) {
				slopesGroup = rightCutSlopes;
			} else if (bFill && rightFillSlopes.size() > 0) {
				slopesGroup = rightFillSlopes;
			} else if (CanInterpolate) {
				if (rightCutSlopes.size() > 0) {
					slopesGroup = rightCutSlopes;
				} else if (rightFillSlopes.size() > 0) {
					slopesGroup = rightFillSlopes;
				}
			}
		} else {
			if (bFill == false && leftCutSlopes.size() > 0) {
				slopesGroup = leftCutSlopes;
			} else if (bFill && leftFillSlopes.size() > 0) {
				slopesGroup = leftFillSlopes;
			} else if (CanInterpolate) {
				if (leftCutSlopes.size() > 0) {
					slopesGroup = leftCutSlopes;
				} else if (leftFillSlopes.size() > 0) {
					slopesGroup = leftFillSlopes;
				}
			}
		}
		if (slopesGroup == null) {
			return null;
		}
		// 只有一个，或里程在第一组之前
		if (slopesGroup.size() == 1
				|| ((SegmentGroup) slopesGroup.get(0)).offset > mileage) {
			return (SegmentGroup) slopesGroup.get(0);
		}
		// 检查是否为插值
		for (int i = 0; i < slopesGroup.size(); i++) {
			// 一个接近的
			if (Math.abs(((SegmentGroup) slopesGroup.get(i)).offset - mileage) < 0.01) {
				return (SegmentGroup) slopesGroup.get(i);
			}
			if (((SegmentGroup) slopesGroup.get(i)).offset > mileage) {
				// 最前一组
				if (i == 0) {
					return (SegmentGroup) slopesGroup.get(0);
				} else {
					// Between two groups, a new group is built at this mileage on the requested
					// side, with the earlier group's kind. Tiers are paired by position up to the
					// shorter list, and pairs whose tier kinds differ are skipped. Kind 0 tiers
					// interpolate value and ratio, and other tiers interpolate baseLength and
					// ratio. With offsets 100 and 200, ratios 1.0 and 1.5 and mileage 140, the
					// fraction is 0.4 and the ratio 1.2.
					prevItem = (SegmentGroup) slopesGroup.get(i - 1);
					nextItem = (SegmentGroup) slopesGroup.get(i);
					SegmentGroup slopeCrossSection = new SegmentGroup();
					slopeCrossSection.offset = mileage;
					slopeCrossSection.closed = bRight;
					slopeCrossSection.kind = prevItem.kind;
					for (int j = 0; j < prevItem.items.size(); j++) {
						if (j >= nextItem.items.size()) {
							break;
						}
						SegmentItem prev_item = prevItem.items.get(j);
						SegmentItem next_item = nextItem.items.get(j);
						if (prev_item.kind != next_item.kind) {
							continue;
						}
						SegmentItem slope = new SegmentItem();
						slope.kind = next_item.kind;
						double interval = (double) (mileage - prevItem.offset)
								/ (nextItem.offset - prevItem.offset);
						if (next_item.kind == 0) {
							slope.value = prev_item.value
									+ (next_item.value - prev_item.value)
									* interval;
							slope.ratio = prev_item.ratio
									+ (next_item.ratio - prev_item.ratio)
									* interval;
						} else {
							slope.baseLength = prev_item.baseLength
									+ (next_item.baseLength - prev_item.baseLength)
									* interval;
							slope.ratio = prev_item.ratio
									+ (next_item.ratio - prev_item.ratio)
									* interval;
						}
						slopeCrossSection.items.add(slope);
					}
					return slopeCrossSection;
				}
			}
			// 里程在最后一组之后，返回最后一组
			if (i == slopesGroup.size() - 1) {
				return (SegmentGroup) slopesGroup.get(slopesGroup.size() - 1);
			}
		}
		return null;
	}

	/**
	 * Adds up every left section's widthAt value at this mileage; getRightWidth does the same on
	 * the right.
	 */
	public double getLeftWidth(double mileage) {
		double width = 0.0;
		for (int i = 0; i < leftSections.size(); i++) {
			CrossSectionItem crossSection = leftSections.get(i);
			width += crossSection.widthAt(mileage);
		}
		return width;
	}

	public double getRightWidth(double mileage) {
		double width = 0.0;
		for (int i = 0; i < rightSections.size(); i++) {
			CrossSectionItem crossSection = rightSections.get(i);
			width += crossSection.widthAt(mileage);
		}
		return width;
	}

	/**
	 * 根据里程和坐标X求断面线上的高度
	 *
	 * @param mileage 要求的里程
	 * @param L       与中线的偏距（L<0为左，L>0为右）
	 * @return 断面线上的高度
	 */
	private double getSectionOffsetHeight(double mileage, double L) {
		// Offsets within 0.0001 of the centerline give 0. Each section adds its step height, then
		// its slope over the part of its width that L covers; the walk stops in the section
		// holding L, and past the last section the full edge height is returned. Widths 3.5 and
		// 1.5 with slopes -0.02 and -0.04 give, at L = -4.5, -0.07 - 0.04 = -0.11.
		double height = 0.0;
		double offset = 0.0;
		if (L < -0.0001) {
			for (int i = 0; i < leftSections.size(); i++) {
				CrossSectionItem crossSection = leftSections.get(i);
				double halfWidth = crossSection.widthAt(mileage);
				height += crossSection.height;
				if (Math.abs(L) - offset > halfWidth) {
					offset += halfWidth;
					height += halfWidth * crossSection.slopeAt(mileage);
				} else {
					height += (Math.abs(L) - offset)
							* crossSection.slopeAt(mileage);
					break;
				}
			}
		} else if (L > 0.0001) {
			for (int i = 0; i < rightSections.size(); i++) {
				CrossSectionItem crossSection = rightSections.get(i);
				double halfWidth = crossSection.widthAt(mileage);
				height += crossSection.height;
				if (Math.abs(L) - offset > halfWidth) {
					offset += halfWidth;
					height += halfWidth * crossSection.slopeAt(mileage);
				} else {
					height += (Math.abs(L) - offset)
							* crossSection.slopeAt(mileage);
					break;
				}
			}
		}
		return height;
	}

	/**
	 * 导出道路桩位线数据文件
	 *
	 * @param filePath 保存桩位线数据文件路径
	 */
	public boolean exportStakeFile(String filePath) {
		// Returns false when the file already exists, so an export never overwrites. Each library
		// road node becomes one CRLF line: name, north, east, height, mileage and the library
		// offset in display units to four decimals, then the raw azimuth to ten decimals.
		File roadFile = new File(filePath);
		if (roadFile.exists()) {
			return false;
		}
		try {
			FileOutputStream outStream = new FileOutputStream(filePath);
			int count = this.GetRoadNodeCount();
			// One node object is refilled for each index.
			tagStakeNode stakeItem = new tagStakeNode();
			for (int i = 0; i < count; i++) {
				this.GetRoadNodeItem(i, stakeItem);
				String stakeLine = StringFormatter.formatLocale(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.10f\r\n",
						stakeItem.getName(),
						NumberParser.toDisplayUnit(stakeItem.getNorth()),
						NumberParser.toDisplayUnit(stakeItem.getEast()),
						NumberParser.toDisplayUnit(stakeItem.getHeight()),
						NumberParser.toDisplayUnit(stakeItem.getMileage()),
						NumberParser.toDisplayUnit(this.GetOffset()),
						stakeItem.getAzimuth());
				// getBytes encodes with the platform default charset.
				outStream.write(stakeLine.getBytes());
				outStream.flush();
			}
			outStream.close();
			LicenseManager.scanMediaFile(filePath, false);
			return true;
		} catch (IOException ie) {
			ie.printStackTrace();
			return false;
		}
	}
}
