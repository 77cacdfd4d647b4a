/*
 * Keeps one coordinate-system parameter set as the inherited fields of this object: ellipsoid,
 * projection, seven- and four-parameter transforms, height fitting, correction, vertical
 * balancing, geoid and ITRF. It keeps three places in step with that set: the parameter file in
 * mParameterFile, the project database, and the conversion wrapper mDestConverter. Loading runs
 * file → applyParameter → fields → converter, then back into the file; saving runs fields →
 * toParameter → file, database and project records. Point conversions go through mDestConverter or
 * mRtcmConverter depending on mSystemType, and a shared source converter serves fixed-meridian
 * conversions. The set can also be encoded as ';'/'|' text, and the RTCM converter's input blocks
 * are kept in project settings.
 */
package com.bratania.project;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppId;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.base.StringTokens;
import com.bratania.cube.CoordConvertWrapper;
import com.bratania.cube.CubeCoordinateSystem;
import com.bratania.cube.CubeCoordinateSystemParameter;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.RecordImporter;

import java.util.Locale;

/**
 * The parameter fields and their getters and setters are inherited, so this object is itself the
 * live parameter set that the converter, the file and the database are refreshed from.
 */
public class CoordinateSystemManager extends CubeCoordinateSystemParameter {
    /**
     * Shared instance, created on the first getInstance call; the public constructor can still
     * build independent instances.
     */
    private static CoordinateSystemManager mInstance;

    /**
     * Built from this object's own fields by updateConverter; used for every conversion unless the
     * system type is RTCM or the network type.
     */
    private CoordConvertWrapper mDestConverter;
    /**
     * Reused by createGaussConverter for fixed-meridian conversions; each call rewrites its
     * projection and ellipsoids.
     */
    private CoordConvertWrapper mSourceConverter = new CoordConvertWrapper();
    /**
     * Takes its parameters from project settings or from incoming RTCM data; consulted for
     * conversions only when mSystemType is SYSTEM_TYPE_RTCM.
     */
    private CRtcm31Convert mRtcmConverter;

    /**
     * Keeps its file name and passwords between calls, so loadFileWithPassword and reloadFile read
     * whatever file the last loadFile or setFileName named.
     */
    private CubeCoordinateSystem mParameterFile;

    /**
     * Chooses the conversion path in blhToXyhInto and xyhToBlh and gates processRtk and
     * processRtcm.
     */
    private CoordinateSystemType mSystemType = CoordinateSystemType.SYSTEM_TYPE_LOCAL;

    public CoordinateSystemManager() {
        mParameterFile = new CubeCoordinateSystem();
        mDestConverter = new CoordConvertWrapper();
        mRtcmConverter = new CRtcm31Convert();
    }

    public static CoordinateSystemManager getInstance() {
        if (mInstance == null) {
            mInstance = new CoordinateSystemManager();
        }
        return mInstance;
    }

    public boolean loadFile(String filePath) {
        // Both passwords are cleared first so a password left over from an earlier
        // loadFileWithPassword is not applied to a new file.
        mParameterFile.SetPassword("");
        mParameterFile.SetPassword_Advance("");

        mParameterFile.SetFileName(filePath);
        boolean readSuccess = mParameterFile.Read();
        // A failed read resets the fields to defaults through Initialize instead of leaving the
        // previous file's values; Initialize also rebuilds the converter and enables parsing.
        if (!readSuccess) {
            Initialize();
            return false;
        }

        // Besides copying the fields, applyParameter refreshes the converter, writes the set back
        // into the file object and stores it in the project database.
        applyParameter(mParameterFile.GetCoordinateSystemPar());

        DeviceDataManager.getInstance().setParseEnabled(true);

        return readSuccess;
    }

    /**
     * Rereads the file named by the last loadFile or setFileName, using the same password for both
     * levels; whatever parameter set the read leaves is applied whether or not the read passed.
     */
    public boolean loadFileWithPassword(String password) {
        mParameterFile.SetPassword(password);
        mParameterFile.SetPassword_Advance(password);

        boolean readPassed = mParameterFile.Read();
        applyParameter(mParameterFile.GetCoordinateSystemPar());
        updateConverter();

        // Only a passed read enables parsing and saves the file with the advance password cleared.
        if (readPassed) {
            DeviceDataManager.getInstance().setParseEnabled(true);
            mParameterFile.SetPassword_Advance("");
            mParameterFile.Save();
        }

        return readPassed;
    }

    /**
     * Unencrypted files never expire; otherwise the year is compared first, then the month, then
     * the day, and the limit day itself still counts as valid. Example with the limit at month 3,
     * day 10 of the queried year: month 3 day 10 passes, month 3 day 11 fails, month 2 any day
     * passes.
     */
    public boolean isValidUntil(int year, int month, int day) {
        if (!mParameterFile.IsEncrypt()) {
            return true;
        }

        if (mParameterFile.GetLimitYear() > year) {
            return true;
        } else if ((mParameterFile.GetLimitYear() == year) && (mParameterFile.GetLimitMonth() > month)) {
            return true;
        } else if ((mParameterFile.GetLimitYear() == year) && (mParameterFile.GetLimitMonth() == month) && (mParameterFile.GetLimitDay() >= day)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Month and day are zero-padded to two digits, so month 3 and day 9 give -03-09; the ENGLISH
     * locale keeps the digits ASCII.
     */
    public String getLimitDateText() {
        return StringFormatter.formatLocale(Locale.ENGLISH, "%d-%02d-%02d",
                mParameterFile.GetLimitYear(),
                mParameterFile.GetLimitMonth(),
                mParameterFile.GetLimitDay());
    }

    @Override
    public void Initialize() {
        // The file's own initializer receives this object first; the lines after it then set the
        // name and, for some application ids, the ellipsoid.
        mParameterFile.Initialize(this);
        setStrName("Default");
        // Only these two application ids get an explicit ellipsoid named WGS-84 with setDa
        // 6378137.0 and setDf 298.257223563; other ids keep whatever the initializer left.
        if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE || LicenseManager.appId == AppId.APP_ID_BRATANIA) {
            CoordinateSystem_EllipsoidParameter defaultEllipsoid = new CoordinateSystem_EllipsoidParameter();
            defaultEllipsoid.setStrName("WGS-84");
            defaultEllipsoid.setDf(298.257223563);
            defaultEllipsoid.setDa(6378137.0);
            setEllipsoidPar(defaultEllipsoid);
        }
        // loadFile returns straight after calling Initialize, so the converter must be rebuilt
        // here to match the reset fields.
        updateConverter();

        DeviceDataManager.getInstance().setParseEnabled(true);
    }

    public boolean reloadFile() {
        // Reads with the current file name and passwords; unlike loadFile, a failed read leaves
        // the fields untouched and does not enable parsing.
        boolean readSuccess = mParameterFile.Read();
        if (!readSuccess) {
            return false;
        } else {
            applyParameter(mParameterFile.GetCoordinateSystemPar());
            return true;
        }
    }

    public boolean saveCoordinateSystem() {
        // Must run before toParameter, because the old values come from the file's parameter set,
        // which the next two lines overwrite with the current fields.
        boolean needImport = hasParameterChanged();

        CoordinateSystem_Parameter parameter = toParameter();
        mParameterFile.SetCoordinateSystemPar(parameter);
        updateConverter();
        // Runs only after the converter update, importing records and then reloading points.
        refreshProjectData();

        // The database copy is written only when at least one compared field differs from the
        // file's previous set.
        if (needImport) {
            ProjectDatabase.getInstance().saveCoordinateSystem(parameter);
        }

        DeviceDataManager.getInstance().setParseEnabled(true);

        // The result reflects only the file save; the converter update, record refresh and
        // database write above have already happened either way.
        return mParameterFile.Save();
    }

    /**
     * Compares each block field by field against the file's stored set and returns at the first
     * difference. Names and the geoid file name compare case-insensitively, so 'Grid' versus
     * 'GRID' is no change. Doubles use exact !=, so 0.1 versus 0.10000000001 counts as changed.
     */
    private boolean hasParameterChanged() {
        CoordinateSystem_Parameter oldParameter = mParameterFile.GetCoordinateSystemPar();
        if (!getStrName().equalsIgnoreCase(oldParameter.getStrName())) return true;

        CoordinateSystem_EllipsoidParameter ellipsoid = getEllipsoidPar();
        CoordinateSystem_EllipsoidParameter oldEllipsoid = oldParameter.getEllipsoidPar();
        if (!ellipsoid.getStrName().equalsIgnoreCase(oldEllipsoid.getStrName())) return true;
        if (ellipsoid.getDa() != oldEllipsoid.getDa()) return true;
        if (ellipsoid.getDf() != oldEllipsoid.getDf()) return true;

        CoordinateSystem_ProjectParameter projectionPar = getProjectPar();
        CoordinateSystem_ProjectParameter oldProjectionPar = oldParameter.getProjectPar();
        if (projectionPar.getDCentralMeridian() != oldProjectionPar.getDCentralMeridian()) return true;
        if (projectionPar.getBSouth() != oldProjectionPar.getBSouth()) return true;
        if (projectionPar.getDAzimuth() != oldProjectionPar.getDAzimuth()) return true;
        if (projectionPar.getDGridAngle() != oldProjectionPar.getDGridAngle()) return true;
        if (projectionPar.getDParallel1() != oldProjectionPar.getDParallel1()) return true;
        if (projectionPar.getDParallel2() != oldProjectionPar.getDParallel2()) return true;
        if (projectionPar.getDProjectionHeight() != oldProjectionPar.getDProjectionHeight()) return true;
        if (projectionPar.getDReferenceLatitude() != oldProjectionPar.getDReferenceLatitude()) return true;
        if (projectionPar.getDTK() != oldProjectionPar.getDTK()) return true;
        if (projectionPar.getDTx() != oldProjectionPar.getDTx()) return true;
        if (projectionPar.getDTy() != oldProjectionPar.getDTy()) return true;
        if (projectionPar.getNType() != oldProjectionPar.getNType()) return true;

        CoordinateSystem_SevenParameter sevenPar = getSevenPar();
        CoordinateSystem_SevenParameter oldSevenPar = oldParameter.getSevenPar();
        if (sevenPar.getBUse() != oldSevenPar.getBUse()) return true;
        if (sevenPar.getDdX() != oldSevenPar.getDdX()) return true;
        if (sevenPar.getDdY() != oldSevenPar.getDdY()) return true;
        if (sevenPar.getDdZ() != oldSevenPar.getDdZ()) return true;
        if (sevenPar.getDK() != oldSevenPar.getDK()) return true;
        if (sevenPar.getDRX() != oldSevenPar.getDRX()) return true;
        if (sevenPar.getDRY() != oldSevenPar.getDRY()) return true;
        if (sevenPar.getDRZ() != oldSevenPar.getDRZ()) return true;
        if (sevenPar.getNMode() != oldSevenPar.getNMode()) return true;

        CoordinateSystem_FourParameter fourPar = getFourPar();
        CoordinateSystem_FourParameter oldFourPar = oldParameter.getFourPar();
        if (fourPar.getBUse() != oldFourPar.getBUse()) return true;
        if (fourPar.getDCa() != oldFourPar.getDCa()) return true;
        if (fourPar.getDCk() != oldFourPar.getDCk()) return true;
        if (fourPar.getDCx() != oldFourPar.getDCx()) return true;
        if (fourPar.getDCy() != oldFourPar.getDCy()) return true;
        if (fourPar.getDOrgx() != oldFourPar.getDOrgx()) return true;
        if (fourPar.getDOrgy() != oldFourPar.getDOrgy()) return true;

        CoordinateSystem_HeightFittingParameter heightFitting = getHeightFittingPar();
        CoordinateSystem_HeightFittingParameter oldHeightFitting = oldParameter.getHeightFittingPar();
        if (heightFitting.getBUse() != oldHeightFitting.getBUse()) return true;
        if (heightFitting.getA0() != oldHeightFitting.getA0()) return true;
        if (heightFitting.getA1() != oldHeightFitting.getA1()) return true;
        if (heightFitting.getA2() != oldHeightFitting.getA2()) return true;
        if (heightFitting.getA3() != oldHeightFitting.getA3()) return true;
        if (heightFitting.getA4() != oldHeightFitting.getA4()) return true;
        if (heightFitting.getA5() != oldHeightFitting.getA5()) return true;
        if (heightFitting.getX0() != oldHeightFitting.getX0()) return true;
        if (heightFitting.getY0() != oldHeightFitting.getY0()) return true;

        CoordinateSystem_CorrectParameter correct = getCorrectPar();
        CoordinateSystem_CorrectParameter oldCorrect = oldParameter.getCorrectPar();
        if (correct.getBUse() != oldCorrect.getBUse()) return true;
        if (correct.getDdh() != oldCorrect.getDdh()) return true;
        if (correct.getDdx() != oldCorrect.getDdx()) return true;
        if (correct.getDdy() != oldCorrect.getDdy()) return true;

        CoordinateSystem_VerticalBalancingParameter verticals = getVerPar();
        CoordinateSystem_VerticalBalancingParameter oldVerticals = oldParameter.getVerPar();
        if (verticals.getBUse() != oldVerticals.getBUse()) return true;
        if (verticals.getDdH() != oldVerticals.getDdH()) return true;
        if (verticals.getDEastSlope() != oldVerticals.getDEastSlope()) return true;
        if (verticals.getDNorthSlope() != oldVerticals.getDNorthSlope()) return true;
        if (verticals.getDOrgx() != oldVerticals.getDOrgx()) return true;
        if (verticals.getDOrgy() != oldVerticals.getDOrgy()) return true;
        if (verticals.getNMode() != oldVerticals.getNMode()) return true;

        CoordinateSystem_GeoidPar geoid = getGeoidPar();
        CoordinateSystem_GeoidPar oldGeoid = oldParameter.getGeoidPar();
        if (geoid.getBUse() != oldGeoid.getBUse()) return true;
        if (geoid.getDHeightOffset() != oldGeoid.getDHeightOffset()) return true;
        if (geoid.getNGeoidMode() != oldGeoid.getNGeoidMode()) return true;
        if (!geoid.getSzGeoidFile().equalsIgnoreCase(oldGeoid.getSzGeoidFile())) return true;

        CoordinateSystem_ITRFParameter itrf = getITRFPar();
        CoordinateSystem_ITRFParameter oldItrf = oldParameter.getITRFPar();
        if (itrf.getBUse() != oldItrf.getBUse()) return true;
        if (itrf.getBInputVelocity() != oldItrf.getBInputVelocity()) return true;
        if (itrf.getDSrcEph() != oldItrf.getDSrcEph()) return true;
        if (itrf.getDVelocityX() != oldItrf.getDVelocityX()) return true;
        if (itrf.getDVelocityY() != oldItrf.getDVelocityY()) return true;
        if (itrf.getDVelocityZ() != oldItrf.getDVelocityZ()) return true;
        if (itrf.getNType() != oldItrf.getNType()) return true;

        return false;
    }

    public void refreshProjectData() {
        // Records are imported before points are reloaded, so the point list is read after the
        // import has run.
        RecordImporter importer = new RecordImporter();
        importer.importRecords();

        PointManager.getInstance().loadPoints();
    }

    public CoordinateSystem_Parameter toParameter() {
        // The current fields are written into the object the file's GetCoordinateSystemPar
        // returns, and that object is returned rather than a newly built one.
        CoordinateSystem_Parameter parameter = mParameterFile.GetCoordinateSystemPar();

        parameter.setStrName(getStrName());
        parameter.setEllipsoidPar(getEllipsoidPar());
        parameter.setProjectPar(getProjectPar());

        parameter.setSevenPar(getSevenPar());
        parameter.setFourPar(getFourPar());
        parameter.setHeightFittingPar(getHeightFittingPar());
        parameter.setCorrectPar(getCorrectPar());
        parameter.setVerPar(getVerPar());
        parameter.setGeoidPar(getGeoidPar());
        parameter.setITRFPar(getITRFPar());

        return parameter;
    }

    public void applyParameter(CoordinateSystem_Parameter parameter) {
        // Each block is copied into this object's fields before the onward pushes below, so the
        // converter, the file and the database all see the new values.
        setStrName(parameter.getStrName());
        setEllipsoidPar(parameter.getEllipsoidPar());
        setProjectPar(parameter.getProjectPar());

        setSevenPar(parameter.getSevenPar());
        setFourPar(parameter.getFourPar());
        setHeightFittingPar(parameter.getHeightFittingPar());
        setCorrectPar(parameter.getCorrectPar());
        setVerPar(parameter.getVerPar());
        setGeoidPar(parameter.getGeoidPar());
        setITRFPar(parameter.getITRFPar());

        // syncToFile stores this object as the file's set, so every load path also writes that set
        // back into the file object and into the project database.
        updateConverter();
        syncToFile();

        ProjectDatabase.getInstance().saveCoordinateSystem(this);
    }

    /**
     * Builds the text that deserialize decodes: groups are separated by ';' and fields within a
     * group by '|'. A block that is not in use still adds ';', producing an empty group, so later
     * groups keep their positions. Example start:
     * GEOCOORDSYSTEM;Default;WGS-84|6378137|298.257223563 when getDa returns 6378137.0.
     */
    public String serialize() {
        // Record name and ellipsoid parameter
        String coordinateString = "";
        coordinateString += StringFormatter.format("GEOCOORDSYSTEM;%s", getStrName());

        CoordinateSystem_EllipsoidParameter ellipsoidPar = getEllipsoidPar();
        // Da is formatted to 4 decimals and Df to 9 before trailing zeros are stripped, which is
        // how 6378137.0000 shrinks to 6378137.
        coordinateString += StringFormatter.format(";%s|%s|%s",
                ellipsoidPar.getStrName(), formatNumber(ellipsoidPar.getDa(), 4), formatNumber(ellipsoidPar.getDf(), 9));

        CoordinateSystem_ProjectParameter projectPar = getProjectPar();
        // The projection group is always written: the integer type followed by ten numbers, in the
        // order deserialize reads them back.
        coordinateString += StringFormatter.format(";%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                projectPar.getNType(),
                formatNumber(projectPar.getDCentralMeridian(), 10),
                formatNumber(projectPar.getDTx(), 4),
                formatNumber(projectPar.getDTy(), 4),
                formatNumber(projectPar.getDTK(), 10),
                formatNumber(projectPar.getDProjectionHeight(), 4),
                formatNumber(projectPar.getDReferenceLatitude(), 9),
                formatNumber(projectPar.getDParallel1(), 10),
                formatNumber(projectPar.getDParallel2(), 10),
                formatNumber(projectPar.getDAzimuth(), 6),
                formatNumber(projectPar.getDGridAngle(), 6));

        // 7-Parameter
        CoordinateSystem_SevenParameter sevenPar = getSevenPar();
        // A block's fields are written only when its use flag is set; the flag itself is not
        // written, and deserialize infers it from the group holding more than one field.
        if (sevenPar.getBUse()) {
            // Shifts get 10 decimals, while rotations and scale get 18 so very small values keep
            // their digits.
            coordinateString += StringFormatter.format(";%d|%s|%s|%s|%s|%s|%s|%s",
                    sevenPar.getNMode(),
                    formatNumber(sevenPar.getDdX(), 10),
                    formatNumber(sevenPar.getDdY(), 10),
                    formatNumber(sevenPar.getDdZ(), 10),
                    formatNumber(sevenPar.getDRX(), 18),
                    formatNumber(sevenPar.getDRY(), 18),
                    formatNumber(sevenPar.getDRZ(), 18),
                    formatNumber(sevenPar.getDK(), 18));
        } else {
            // This empty group stands for an unused seven-parameter block.
            coordinateString += ";";
        }

        // 4-Parameter
        CoordinateSystem_FourParameter fourPar = getFourPar();
        if (fourPar.getBUse()) {
            // DCa is formatted to 12 decimals and DCk to 18; the other four-parameter values get
            // 6.
            coordinateString += StringFormatter.format(";%s|%s|%s|%s|%s|%s",
                    formatNumber(fourPar.getDCx(), 6),
                    formatNumber(fourPar.getDCy(), 6),
                    formatNumber(fourPar.getDCa(), 12),
                    formatNumber(fourPar.getDCk(), 18),
                    formatNumber(fourPar.getDOrgx(), 6),
                    formatNumber(fourPar.getDOrgy(), 6));
        } else {
            coordinateString += ";";
        }

        // Height fitting
        CoordinateSystem_HeightFittingParameter heightFitting = getHeightFittingPar();
        if (heightFitting.getBUse()) {
            // The higher-order coefficients A3 to A5 get 15 decimals, A1 and A2 get 10, and the
            // others get 6.
            coordinateString += StringFormatter.format(";%s|%s|%s|%s|%s|%s|%s|%s",
                    formatNumber(heightFitting.getA0(), 6),
                    formatNumber(heightFitting.getA1(), 10),
                    formatNumber(heightFitting.getA2(), 10),
                    formatNumber(heightFitting.getA3(), 15),
                    formatNumber(heightFitting.getA4(), 15),
                    formatNumber(heightFitting.getA5(), 15),
                    formatNumber(heightFitting.getX0(), 6),
                    formatNumber(heightFitting.getY0(), 6));
        } else {
            coordinateString += ";";
        }

        // Verticals
        CoordinateSystem_VerticalBalancingParameter verticals = getVerPar();
        if (verticals.getBUse()) {
            coordinateString += StringFormatter.format(";%s|%s|%s|%s|%s",
                    formatNumber(verticals.getDdH(), 6),
                    formatNumber(verticals.getDNorthSlope(), 6),
                    formatNumber(verticals.getDEastSlope(), 6),
                    formatNumber(verticals.getDOrgx(), 6),
                    formatNumber(verticals.getDOrgy(), 6));
        } else {
            coordinateString += ";";
        }

        // Geoid
        CoordinateSystem_GeoidPar geoidPar = getGeoidPar();
        if (geoidPar.getBUse()) {
            // The geoid group carries only the integer mode and the file name as it stands.
            coordinateString += StringFormatter.format(";%d|%s",
                    geoidPar.getNGeoidMode(), geoidPar.getSzGeoidFile());
        } else {
            coordinateString += ";";
        }

        // Corrects
        CoordinateSystem_CorrectParameter correctParameter = getCorrectPar();
        if (correctParameter.getBUse()) {
            coordinateString += StringFormatter.format(";%s|%s|%s",
                    formatNumber(correctParameter.getDdx(), 6),
                    formatNumber(correctParameter.getDdy(), 6),
                    formatNumber(correctParameter.getDdh(), 6));
        } else {
            coordinateString += ";";
        }

        // ITRF
        CoordinateSystem_ITRFParameter itrfParameter = getITRFPar();
        if (itrfParameter.getBUse()) {
            // The input-velocity flag is written as 1 or 0; deserialize turns it back into a
            // boolean by comparing it with 1.
            coordinateString += StringFormatter.format(";%d|%s|%d|%s|%s|%s",
                    itrfParameter.getNType(),
                    formatNumber(itrfParameter.getDSrcEph(), 6),
                    itrfParameter.getBInputVelocity() ? 1 : 0,
                    formatNumber(itrfParameter.getDVelocityX(), 6),
                    formatNumber(itrfParameter.getDVelocityY(), 6),
                    formatNumber(itrfParameter.getDVelocityZ(), 6));
        } else {
            coordinateString += ";";
        }

        return coordinateString;
    }

    // Formats with the given number of decimals, then strips trailing zeros and a trailing point
    private String formatNumber(double number, int figurals) {
        String numberText;
        // Builds a pattern from figurals, e.g. 6 gives %.6f.
        String formatter = "%." + StringFormatter.format("%d", figurals) + "f";
        // The ENGLISH locale keeps '.' as the decimal separator, which is the character the
        // stripping below looks for.
        numberText = StringFormatter.formatLocale(Locale.ENGLISH, formatter, number);
        // Only text containing a point is stripped, so a value formatted with zero decimals, such
        // as 100, keeps its zeros.
        if (numberText.indexOf('.') > 0) {
            int fistZero, lastNoneZero;
            // Walks back over trailing zeros: 1.2500 with figurals 4 stops after the 5 and gives
            // 1.25, while 3.0000 stops just after the point.
            for (fistZero = numberText.length(); fistZero > 0; fistZero--) {
                if (numberText.charAt(fistZero - 1) != '0') break;
            }
            // If the last kept character is the point, it is dropped too, so 3.0000 becomes 3
            // rather than "3.".
            lastNoneZero = numberText.charAt(fistZero - 1) == '.' ? fistZero - 1 : fistZero;
            numberText = numberText.substring(0, lastNoneZero);
        }
        return numberText;
    }

    /**
     * Needs at least three groups starting with the GEOCOORDSYSTEM tag. Otherwise it returns
     * before touching any field. Group indices follow serialize: 2 ellipsoid, 3 projection, 4
     * seven, 5 four, 6 height fitting, 7 vertical, 8 geoid, 9 correct, 10 ITRF.
     */
    public boolean deserialize(String coordinateText) {
        StringTokens groups = new StringTokens();
        // The tag must match exactly, case included.
        if (groups.split(coordinateText, ";") < 3 || !groups.get(0).equals("GEOCOORDSYSTEM")) {
            return false;
        }

        // Name
        setStrName(groups.get(1));

        // Ellipsoid Parameter
        StringTokens allParameters = new StringTokens();
        // One StringTokens is reused for every group; each block reads its fields right after its
        // own split.
        allParameters.split(groups.get(2), "\\|");
        CoordinateSystem_EllipsoidParameter ellipsoid = new CoordinateSystem_EllipsoidParameter();
        ellipsoid.setStrName(allParameters.get(0));
        ellipsoid.setDa(allParameters.getDouble(1));
        ellipsoid.setDf(allParameters.getDouble(2));
        setEllipsoidPar(ellipsoid);

        // Projection
        allParameters.split(groups.get(3), "\\|");
        CoordinateSystem_ProjectParameter projectionPar = new CoordinateSystem_ProjectParameter();
        projectionPar.setNType(allParameters.getInt(0));
        projectionPar.setDCentralMeridian(allParameters.getDouble(1));
        projectionPar.setDTx(allParameters.getDouble(2));
        projectionPar.setDTy(allParameters.getDouble(3));
        projectionPar.setDTK(allParameters.getDouble(4));
        projectionPar.setDProjectionHeight(allParameters.getDouble(5));
        projectionPar.setDReferenceLatitude(allParameters.getDouble(6));
        projectionPar.setDParallel1(allParameters.getDouble(7));
        projectionPar.setDParallel2(allParameters.getDouble(8));
        projectionPar.setDAzimuth(allParameters.getDouble(9));
        projectionPar.setDGridAngle(allParameters.getDouble(10));
        setProjectPar(projectionPar);

        // 7-Parameter
        int parameterCount = allParameters.split(groups.get(4), "\\|");
        CoordinateSystem_SevenParameter sevenPar = new CoordinateSystem_SevenParameter();
        sevenPar.setBUse(false);
        // A block counts as in use only when its split yields more than one token; serialize
        // writes an unused block as an empty group, and then the flag stays false and the other
        // fields keep their constructor defaults.
        if (parameterCount > 1) {
            sevenPar.setBUse(true);
            sevenPar.setNMode(allParameters.getInt(0));
            sevenPar.setDdX(allParameters.getDouble(1));
            sevenPar.setDdY(allParameters.getDouble(2));
            sevenPar.setDdZ(allParameters.getDouble(3));
            sevenPar.setDRX(allParameters.getDouble(4));
            sevenPar.setDRY(allParameters.getDouble(5));
            sevenPar.setDRZ(allParameters.getDouble(6));
            sevenPar.setDK(allParameters.getDouble(7));
        }
        setSevenPar(sevenPar);

        // 4-Parameter
        parameterCount = allParameters.split(groups.get(5), "\\|");
        CoordinateSystem_FourParameter fourPar = new CoordinateSystem_FourParameter();
        fourPar.setBUse(false);
        if (parameterCount > 1) {
            fourPar.setBUse(true);
            fourPar.setDCx(allParameters.getDouble(0));
            fourPar.setDCy(allParameters.getDouble(1));
            fourPar.setDCa(allParameters.getDouble(2));
            fourPar.setDCk(allParameters.getDouble(3));
            fourPar.setDOrgx(allParameters.getDouble(4));
            fourPar.setDOrgy(allParameters.getDouble(5));
        }
        setFourPar(fourPar);

        // Height fitting
        parameterCount = allParameters.split(groups.get(6), "\\|");
        CoordinateSystem_HeightFittingParameter fittingPar = new CoordinateSystem_HeightFittingParameter();
        fittingPar.setBUse(false);
        if (parameterCount > 1) {
            fittingPar.setBUse(true);
            fittingPar.setA0(allParameters.getDouble(0));
            fittingPar.setA1(allParameters.getDouble(1));
            fittingPar.setA2(allParameters.getDouble(2));
            fittingPar.setA3(allParameters.getDouble(3));
            fittingPar.setA4(allParameters.getDouble(4));
            fittingPar.setA5(allParameters.getDouble(5));
            fittingPar.setX0(allParameters.getDouble(6));
            fittingPar.setY0(allParameters.getDouble(7));
        }
        setHeightFittingPar(fittingPar);

        // Verticals
        parameterCount = allParameters.split(groups.get(7), "\\|");
        CoordinateSystem_VerticalBalancingParameter verticals = new CoordinateSystem_VerticalBalancingParameter();
        verticals.setBUse(false);
        if (parameterCount > 1) {
            verticals.setBUse(true);
            verticals.setDdH(allParameters.getDouble(0));
            verticals.setDNorthSlope(allParameters.getDouble(1));
            verticals.setDEastSlope(allParameters.getDouble(2));
            verticals.setDOrgx(allParameters.getDouble(3));
            verticals.setDOrgy(allParameters.getDouble(4));
        }
        setVerPar(verticals);

        // Geoid
        parameterCount = allParameters.split(groups.get(8), "\\|");
        CoordinateSystem_GeoidPar geoid = new CoordinateSystem_GeoidPar();
        // Geoid sets its flag directly from the count instead of first setting it to false, with
        // the same result as the other blocks.
        geoid.setBUse(parameterCount > 1);
        if (parameterCount > 1) {
            geoid.setNGeoidMode(allParameters.getInt(0));
            geoid.setSzGeoidFile(allParameters.get(1));
        }
        setGeoidPar(geoid);

        // Corrects
        parameterCount = allParameters.split(groups.get(9), "\\|");
        CoordinateSystem_CorrectParameter corrects = new CoordinateSystem_CorrectParameter();
        corrects.setBUse(false);
        if (parameterCount > 1) {
            corrects.setBUse(true);
            corrects.setDdx(allParameters.getDouble(0));
            corrects.setDdy(allParameters.getDouble(1));
            corrects.setDdh(allParameters.getDouble(2));
        }
        setCorrectPar(corrects);

        // ITRF
        parameterCount = allParameters.split(groups.get(10), "\\|");
        CoordinateSystem_ITRFParameter itrfParameter = new CoordinateSystem_ITRFParameter();
        itrfParameter.setBUse(false);
        if (parameterCount > 1) {
            itrfParameter.setBUse(true);
            itrfParameter.setNType(allParameters.getInt(0));
            itrfParameter.setDSrcEph(allParameters.getDouble(1));
            // Input velocity is true only when the token is 1.
            itrfParameter.setBInputVelocity(allParameters.getInt(2) == 1);
            itrfParameter.setDVelocityX(allParameters.getDouble(3));
            itrfParameter.setDVelocityY(allParameters.getDouble(4));
            itrfParameter.setDVelocityZ(allParameters.getDouble(5));
        }
        setITRFPar(itrfParameter);

        // True means only that the tag and group count passed. The fields are stored on this
        // object alone, and mDestConverter keeps its previous parameters until updateConverter
        // runs.
        return true;
    }

    public void updateConverter() {
        // Pushes the current fields into mDestConverter; it has to run after any change to the
        // fields before blhToXyh and xyhToBlh reflect that change.
        mDestConverter.SetDestinationEllipsoid(getEllipsoidPar());
        mDestConverter.SetProjection(getProjectPar());
        mDestConverter.SetSevenParameter(getSevenPar());
        mDestConverter.SetFourParameter(getFourPar());
        mDestConverter.SetHeightFittingPar(getHeightFittingPar());
        mDestConverter.SetCorrectPar(getCorrectPar());
        mDestConverter.SetVerticalBalancingPar(getVerPar());
        mDestConverter.SetGeoidPar(getGeoidPar());
    }

    public void syncToFile() {
        // Stores this object as the file's parameter set; nothing is written to disk until Save is
        // called, as saveCoordinateSystem and loadFileWithPassword do.
        mParameterFile.SetCoordinateSystemPar(this);
    }

    public xyhCoord blhToXyh(double lat, double lng, double alt) {
        // A fresh result object is filled through blhToXyhInto, so each call returns its own
        // instance.
        xyhCoord xyh = new xyhCoord();
        blhToXyhInto(lat, lng, alt, xyh);
        return xyh;
    }

    public void blhToXyhInto(double lat, double lng, double alt, xyhCoord xyh) {
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(lat);
        blh.setDLongitude(lng);
        blh.setDAltitude(alt);
        // With the network type neither converter runs and xyh is left as the caller passed it;
        // the RTCM type uses mRtcmConverter, and every other type uses mDestConverter.
        if (mSystemType != CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            if (mSystemType == CoordinateSystemType.SYSTEM_TYPE_RTCM) {
                mRtcmConverter.BLHToxyh(blh, xyh);
            } else {
                mDestConverter.BLHToxyh(blh, xyh);
            }
        }
    }

    public BLHCoord xyhToBlh(double x, double y, double h) {
        BLHCoord blh = new BLHCoord();
        xyhCoord xyh = new xyhCoord();
        xyh.setDx(x);
        xyh.setDy(y);
        xyh.setDh(h);
        // Same dispatch as blhToXyhInto; with the network type the returned BLHCoord is a newly
        // constructed, unconverted object.
        if (mSystemType != CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            if (mSystemType == CoordinateSystemType.SYSTEM_TYPE_RTCM) {
                mRtcmConverter.xyhToBLH(xyh, blh);
            } else {
                mDestConverter.xyhToBLH(xyh, blh);
            }
        }
        return blh;
    }

    /**
     * Configures the shared mSourceConverter instead of a new wrapper, so every call rewrites the
     * same object and returns that same reference. It sets projection type 0 with the given
     * central meridian, DTy 500000, DTK 0.9996 and the other offsets zero. Source and destination
     * ellipsoids both get setDa 6378137 and setDf 298.257223563.
     */
    private CoordConvertWrapper createGaussConverter(double centralMeridian) {
        // Starts from the projection currently on the wrapper, so fields not set below, such as
        // azimuth and grid angle, keep whatever that projection held.
        CoordinateSystem_ProjectParameter par = mSourceConverter.GetProjection();
        par.setNType(0);
        par.setDCentralMeridian(centralMeridian);
        par.setDTx(0.0);
        par.setDTy(500000.0);
        par.setDTK(0.9996);
        par.setDProjectionHeight(0.0);
        par.setDReferenceLatitude(0.0);
        par.setDParallel1(0.0);
        par.setDParallel2(0.0);

        mSourceConverter.SetProjection(par);

        CoordinateSystem_EllipsoidParameter eparDestin = new CoordinateSystem_EllipsoidParameter();
        eparDestin.setDa(6378137);
        eparDestin.setDf(298.257223563);
        mSourceConverter.SetSouceEllipsoid(eparDestin);

        // A second ellipsoid object is built, so the source and destination setters each receive
        // their own instance.
        eparDestin = new CoordinateSystem_EllipsoidParameter();
        eparDestin.setDa(6378137);
        eparDestin.setDf(298.257223563);
        mSourceConverter.SetDestinationEllipsoid(eparDestin);

        return mSourceConverter;
    }

    /**
     * Ignores mSystemType and this object's fields; only the fixed setup from createGaussConverter
     * applies.
     */
    public xyhCoord blhToXyhAtMeridian(BLHCoord blh, double centralMeridian) {
        xyhCoord xyh = new xyhCoord();
        CoordConvertWrapper convert = createGaussConverter(centralMeridian);
        convert.BLHToxyh(blh, xyh);
        return xyh;
    }

    /**
     * Reverse direction with the same fixed setup; because the converter is shared, this call also
     * overwrites any setup from an earlier blhToXyhAtMeridian call.
     */
    public BLHCoord xyhToBlhAtMeridian(xyhCoord xyh, double centralMeridian) {
        BLHCoord blh = new BLHCoord();
        CoordConvertWrapper convert = createGaussConverter(centralMeridian);
        convert.xyhToBLH(xyh, blh);
        return blh;
    }

    public void setFileName(String filePath) {
        // Only records the name; nothing is read until loadFileWithPassword or reloadFile runs.
        mParameterFile.SetFileName(filePath);
    }

    public void setSystemType(CoordinateSystemType type) {
        // Switches the conversion path and the RTCM processing gate; parsing is enabled for every
        // type.
        mSystemType = type;
        if (mSystemType != CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
        }
        DeviceDataManager.getInstance().setParseEnabled(true);
    }

    public void processRtk(byte[] data, int dataLength) {
        // Incoming data is dropped unless the type is RTCM, so switching the type away stops
        // feeding mRtcmConverter.
        if (mSystemType == CoordinateSystemType.SYSTEM_TYPE_RTCM) {
            mRtcmConverter.ProcessRTK(data, dataLength);
        }
    }

    public void processRtcm(byte[] data, int dataLength) {
        // Same gate as processRtk, but the bytes go to Process instead of ProcessRTK.
        if (mSystemType == CoordinateSystemType.SYSTEM_TYPE_RTCM) {
            mRtcmConverter.Process(data, dataLength);
        }
    }

    public CRtcm31Convert getRtcmConverter() {
        // Exposes the live converter, so changes made through it are what saveParametersToSettings
        // later writes.
        return mRtcmConverter;
    }

    public void loadParametersFromSettings() {
        // Restores each RTCM input block from its project setting, eight settings in all, reusing
        // one StringTokens. Each setting is '|'-separated and starts with 1 when the block was
        // stored as in use; any other first token hands the converter a default-constructed block
        // with its input flag false.
        StringTokens groups = new StringTokens();

        groups.split(ProjectManager.getInstance().getRtcmInputEllipsoid(), "\\|");
        // Ellipsoid setting layout: 1|name|Da|Df, the same decimals that saveParametersToSettings
        // writes.
        if (groups.getInt(0) == 1) {
            CoordinateSystem_EllipsoidParameter ellipsoidPar = new CoordinateSystem_EllipsoidParameter();
            ellipsoidPar.setStrName(groups.get(1));
            ellipsoidPar.setDa(groups.getDouble(2));
            ellipsoidPar.setDf(groups.getDouble(3));
            mRtcmConverter.setDestEllipsoid(true, ellipsoidPar);
        } else {
            mRtcmConverter.setDestEllipsoid(false, new CoordinateSystem_EllipsoidParameter());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputProjectPar(), "\\|");
        // Projection setting layout: 1|type followed by eight numbers, without azimuth or grid
        // angle; index 1 is the type, not a use flag.
        if (groups.getInt(0) == 1) {
            CoordinateSystem_ProjectParameter projectionPar = new CoordinateSystem_ProjectParameter();
            projectionPar.setNType(groups.getInt(1));
            projectionPar.setDCentralMeridian(groups.getDouble(2));
            projectionPar.setDTx(groups.getDouble(3));
            projectionPar.setDTy(groups.getDouble(4));
            projectionPar.setDTK(groups.getDouble(5));
            projectionPar.setDProjectionHeight(groups.getDouble(6));
            projectionPar.setDReferenceLatitude(groups.getDouble(7));
            projectionPar.setDParallel1(groups.getDouble(8));
            projectionPar.setDParallel2(groups.getDouble(9));
            mRtcmConverter.setProjectPar(true, projectionPar);
        } else {
            mRtcmConverter.setProjectPar(false, new CoordinateSystem_ProjectParameter());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputSevenPar(), "\\|");
        if (groups.getInt(0) == 1) {
            CoordinateSystem_SevenParameter sevenPar = new CoordinateSystem_SevenParameter();
            // For the transform blocks, index 1 is the block's own use flag, separate from the
            // leading 1 that marks the setting as present; for example, 1|0|... restores a stored
            // but unused seven-parameter block.
            sevenPar.setBUse(groups.getInt(1) == 1);
            sevenPar.setNMode(groups.getInt(2));
            sevenPar.setDdX(groups.getDouble(3));
            sevenPar.setDdY(groups.getDouble(4));
            sevenPar.setDdZ(groups.getDouble(5));
            sevenPar.setDRX(groups.getDouble(6));
            sevenPar.setDRY(groups.getDouble(7));
            sevenPar.setDRZ(groups.getDouble(8));
            sevenPar.setDK(groups.getDouble(9));
            mRtcmConverter.setSevenPar(true, sevenPar);
        } else {
            mRtcmConverter.setSevenPar(false, new CoordinateSystem_SevenParameter());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputFourPar(), "\\|");
        if (groups.getInt(0) == 1) {
            CoordinateSystem_FourParameter fourPar = new CoordinateSystem_FourParameter();
            // Four-parameter layout: 1|use|DCx|DCy|DCa|DCk|DOrgx|DOrgy.
            fourPar.setBUse(groups.getInt(1) == 1);
            fourPar.setDCx(groups.getDouble(2));
            fourPar.setDCy(groups.getDouble(3));
            fourPar.setDCa(groups.getDouble(4));
            fourPar.setDCk(groups.getDouble(5));
            fourPar.setDOrgx(groups.getDouble(6));
            fourPar.setDOrgy(groups.getDouble(7));
            mRtcmConverter.setFourPar(true, fourPar);
        } else {
            mRtcmConverter.setFourPar(false, new CoordinateSystem_FourParameter());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputHeightFitting(), "\\|");
        if (groups.getInt(0) == 1) {
            CoordinateSystem_HeightFittingParameter heightFittingPar = new CoordinateSystem_HeightFittingParameter();
            // Height-fitting layout: 1|use|A0 to A5|X0|Y0, ten tokens in all.
            heightFittingPar.setBUse(groups.getInt(1) == 1);
            heightFittingPar.setA0(groups.getDouble(2));
            heightFittingPar.setA1(groups.getDouble(3));
            heightFittingPar.setA2(groups.getDouble(4));
            heightFittingPar.setA3(groups.getDouble(5));
            heightFittingPar.setA4(groups.getDouble(6));
            heightFittingPar.setA5(groups.getDouble(7));
            heightFittingPar.setX0(groups.getDouble(8));
            heightFittingPar.setY0(groups.getDouble(9));
            mRtcmConverter.setHeightFittingPar(true, heightFittingPar);
        } else {
            mRtcmConverter.setHeightFittingPar(false, new CoordinateSystem_HeightFittingParameter());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputVerticalPar(), "\\|");
        if (groups.getInt(0) == 1) {
            CoordinateSystem_VerticalBalancingParameter verticalBalancingPar = new CoordinateSystem_VerticalBalancingParameter();
            // Vertical-balancing layout: 1|use|DdH|north slope|east slope|DOrgx|DOrgy.
            verticalBalancingPar.setBUse(groups.getInt(1) == 1);
            verticalBalancingPar.setDdH(groups.getDouble(2));
            verticalBalancingPar.setDNorthSlope(groups.getDouble(3));
            verticalBalancingPar.setDEastSlope(groups.getDouble(4));
            verticalBalancingPar.setDOrgx(groups.getDouble(5));
            verticalBalancingPar.setDOrgy(groups.getDouble(6));
            mRtcmConverter.setVerticalBalancingPar(true, verticalBalancingPar);
        } else {
            mRtcmConverter.setVerticalBalancingPar(false, new CoordinateSystem_VerticalBalancingParameter());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputGeoidPar(), "\\|");
        if (groups.getInt(0) == 1) {
            CoordinateSystem_GeoidPar geoidPar = new CoordinateSystem_GeoidPar();
            // Geoid layout: 1|use|mode|file name, with the file name taken as a plain string.
            geoidPar.setBUse(groups.getInt(1) == 1);
            geoidPar.setNGeoidMode(groups.getInt(2));
            geoidPar.setSzGeoidFile(groups.get(3));
            mRtcmConverter.setGeoidPar(true, geoidPar);
        } else {
            mRtcmConverter.setGeoidPar(false, new CoordinateSystem_GeoidPar());
        }

        groups.split(ProjectManager.getInstance().getRtcmInputCorrectPar(), "\\|");
        if (groups.getInt(0) == 1) {
            CoordinateSystem_CorrectParameter correctPar = new CoordinateSystem_CorrectParameter();
            // Correction layout: 1|use|Ddx|Ddy|Ddh.
            correctPar.setBUse(groups.getInt(1) == 1);
            correctPar.setDdx(groups.getDouble(2));
            correctPar.setDdy(groups.getDouble(3));
            correctPar.setDdh(groups.getDouble(4));
            mRtcmConverter.setCorrectPar(true, correctPar);
        } else {
            mRtcmConverter.setCorrectPar(false, new CoordinateSystem_CorrectParameter());
        }
    }

    public void saveParametersToSettings() {
        // Writes the RTCM converter's input blocks to project settings in the layouts
        // loadParametersFromSettings reads. A block whose isUseInput flag is off is written as an
        // empty string, which then loads back with its input flag false.
        String settingValue = "";

        settingValue = "";
        if (mRtcmConverter.isUseInputDestEllipsoid()) {
            CoordinateSystem_EllipsoidParameter ellipsoidPar = mRtcmConverter.getDestinationEllipsoid();
            // Uses the same decimal counts as serialize: 4 for Da and 9 for Df.
            settingValue = StringFormatter.format("1|%s|%s|%s", ellipsoidPar.getStrName(),
                    formatNumber(ellipsoidPar.getDa(), 4), formatNumber(ellipsoidPar.getDf(), 9));
        }
        ProjectManager.getInstance().setRtcmInputEllipsoid(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputProjectPar()) {
            CoordinateSystem_ProjectParameter projectionPar = mRtcmConverter.getProjectionPar();
            // Only nine projection values follow the leading 1; azimuth and grid angle are not
            // kept in this setting.
            settingValue = StringFormatter.format("1|%d|%s|%s|%s|%s|%s|%s|%s|%s",
                    projectionPar.getNType(),
                    formatNumber(projectionPar.getDCentralMeridian(), 10),
                    formatNumber(projectionPar.getDTx(), 4),
                    formatNumber(projectionPar.getDTy(), 4),
                    formatNumber(projectionPar.getDTK(), 10),
                    formatNumber(projectionPar.getDProjectionHeight(), 4),
                    formatNumber(projectionPar.getDReferenceLatitude(), 9),
                    formatNumber(projectionPar.getDParallel1(), 10),
                    formatNumber(projectionPar.getDParallel2(), 10));
        }
        ProjectManager.getInstance().setRtcmInputProjectPar(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputSevenPar()) {
            CoordinateSystem_SevenParameter sevenPar = mRtcmConverter.getSevenPar();
            // The field after the leading 1 is the block's own use flag as 1 or 0, followed by the
            // mode and the seven numbers.
            settingValue = StringFormatter.format("1|%d|%d|%s|%s|%s|%s|%s|%s|%s",
                    sevenPar.getBUse() ? 1 : 0,
                    sevenPar.getNMode(),
                    formatNumber(sevenPar.getDdX(), 10),
                    formatNumber(sevenPar.getDdY(), 10),
                    formatNumber(sevenPar.getDdZ(), 10),
                    formatNumber(sevenPar.getDRX(), 18),
                    formatNumber(sevenPar.getDRY(), 18),
                    formatNumber(sevenPar.getDRZ(), 18),
                    formatNumber(sevenPar.getDK(), 18));
        }
        ProjectManager.getInstance().setRtcmInputSevenPar(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputFourPar()) {
            CoordinateSystem_FourParameter fourPar = mRtcmConverter.getFourPar();
            settingValue = StringFormatter.format("1|%d|%s|%s|%s|%s|%s|%s",
                    fourPar.getBUse() ? 1 : 0,
                    formatNumber(fourPar.getDCx(), 6),
                    formatNumber(fourPar.getDCy(), 6),
                    formatNumber(fourPar.getDCa(), 12),
                    formatNumber(fourPar.getDCk(), 18),
                    formatNumber(fourPar.getDOrgx(), 6),
                    formatNumber(fourPar.getDOrgy(), 6));
        }
        ProjectManager.getInstance().setRtcmInputFourPar(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputHeightFittingPar()) {
            CoordinateSystem_HeightFittingParameter heightFittingPar = mRtcmConverter.getHeightFittingPar();
            settingValue = StringFormatter.format("1|%d|%s|%s|%s|%s|%s|%s|%s|%s",
                    heightFittingPar.getBUse() ? 1 : 0,
                    formatNumber(heightFittingPar.getA0(), 6),
                    formatNumber(heightFittingPar.getA1(), 10),
                    formatNumber(heightFittingPar.getA2(), 10),
                    formatNumber(heightFittingPar.getA3(), 15),
                    formatNumber(heightFittingPar.getA4(), 15),
                    formatNumber(heightFittingPar.getA5(), 15),
                    formatNumber(heightFittingPar.getX0(), 6),
                    formatNumber(heightFittingPar.getY0(), 6));
        }
        ProjectManager.getInstance().setRtcmInputHeightFitting(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputVerticalBalancingPar()) {
            CoordinateSystem_VerticalBalancingParameter verticalBalancingPar = mRtcmConverter.getVerticalBalancingPar();
            settingValue = StringFormatter.format("1|%d|%s|%s|%s|%s|%s",
                    verticalBalancingPar.getBUse() ? 1 : 0,
                    formatNumber(verticalBalancingPar.getDdH(), 6),
                    formatNumber(verticalBalancingPar.getDNorthSlope(), 6),
                    formatNumber(verticalBalancingPar.getDEastSlope(), 6),
                    formatNumber(verticalBalancingPar.getDOrgx(), 6),
                    formatNumber(verticalBalancingPar.getDOrgy(), 6));
        }
        ProjectManager.getInstance().setRtcmInputVerticalPar(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputGeoidPar()) {
            CoordinateSystem_GeoidPar geoidPar = mRtcmConverter.getGeoidPar();
            // The geoid file name is stored as it stands after the use flag and mode.
            settingValue = StringFormatter.format("1|%d|%d|%s",
                    geoidPar.getBUse() ? 1 : 0,
                    geoidPar.getNGeoidMode(),
                    geoidPar.getSzGeoidFile());
        }
        ProjectManager.getInstance().setRtcmInputGeoidPar(settingValue);

        settingValue = "";
        if (mRtcmConverter.isUseInputCorrectPar()) {
            CoordinateSystem_CorrectParameter correctPar = mRtcmConverter.getCorrectPar();
            settingValue = StringFormatter.format("1|%d|%s|%s|%s",
                    correctPar.getBUse() ? 1 : 0,
                    formatNumber(correctPar.getDdx(), 6),
                    formatNumber(correctPar.getDdy(), 6),
                    formatNumber(correctPar.getDdh(), 6));
        }
        ProjectManager.getInstance().setRtcmInputCorrectPar(settingValue);

        // One save after all eight settings are set, so the project file is written once per call.
        ProjectManager.getInstance().saveProjectFile();
    }

    public CubeCoordinateSystem getParameterFile() {
        // Returns the live file object, so callers can read its limit date or encryption state, or
        // change it directly.
        return mParameterFile;
    }
}
