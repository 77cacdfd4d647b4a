/*
 * Process-wide project state built on ProjectInfo: the storage root paths, whether a project is
 * open, and the current project's name, data file and coordinate settings. createProject and
 * openProject both close the current project through resetProject, set up the .GSW project file,
 * the .PD data file and the coordinate parameter file, then reload every module through
 * releaseModules and record the project in forProject.dat. The methods that work on data files
 * refuse to act until projectOpen is true. readLastProjectName and writeForProjectFile share the
 * two-line forProject.dat format, which is name first and root path second.
 */
package com.bratania.project;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.bratania.base.AppId;
import com.bratania.base.FileUtils;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.CoordConvertManager;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.ConvertConfig;
import com.bratania.cube.config.CubeCoordManager;
import com.bratania.cube.config.CubeDataConfig;
import com.bratania.cube.config.CubeStateConfig;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.cube.config.RadioManager;
import com.bratania.cube.config.SettingsManager;
import com.bratania.cube.config.RecordConfig;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.StakeoutPointConfig;
import com.bratania.cube.config.StakeoutRoadConfig;
import com.bratania.cube.config.SurveyRange;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.activity_road.RoadLibraryManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.curve.CurveLibraryManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.TowerLineLibrary;
import com.bratania.survey.road.RoadPointStore;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.GeologyLineStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.triangle.TriangleStore;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectManager extends ProjectInfo {

	/**
	 * Set true only at the end of a successful createProject or openProject, and set false by
	 * resetProject.
	 */
	private boolean projectOpen = false;
	/**
	 * Set from the encrypted flag in loadSurveyFile; outside code can also clear it through
	 * setDateLimited.
	 */
	private boolean dateLimited = false;
	private String rootPath = "";
	private String appDir = "";
	/**
	 * Created and given its paths on the first getInstance call; later calls return the same
	 * object.
	 */
	private static ProjectManager instance = null;

	static public ProjectManager getInstance() {

		if (instance == null) {
			instance = new ProjectManager();
			instance.initPaths();
		}

		return instance;
	}

	/**
	 * Runs once per instance. getConfiguredRootPath returns rootPath, which is still "" at this
	 * point, so the root becomes "<appDir>/Project". openLastProject may later replace it from
	 * forProject.dat.
	 */
	private void initPaths() {
		appDir = getExternalAppDir();
		FileUtils.createDirectory(appDir);

		rootPath = getConfiguredRootPath();
		if (rootPath.equals("")) {
			rootPath = appDir + "/Project";
		}
		FileUtils.createDirectory(rootPath);

		FileUtils.createDirectory(getAppConfigDir());
		FileUtils.createDirectory(getAppDebugDir());
		FileUtils.createDirectory(getAppInputDir());
		FileUtils.createDirectory(getAppExportDir());
		FileUtils.createDirectory(getAppMapDir());
		FileUtils.createDirectory(getAppCoordinateDir());
		FileUtils.createDirectory(getAppGeoidDir());
	}

	/**
	 * readLastProjectName also resets rootPath from the file's second line, so the project is
	 * looked up under that stored root.
	 */
	public boolean openLastProject() {
		String projectName = readLastProjectName();
		if (projectName.length() > 0) {
			return openProject(projectName);
		}
		return false;
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Only stores the path; the directory is neither created nor checked here.
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * 创建项目 (1)创建目录 (2)创建必要的文件(GSW, PD) (3)设置为打开状态
	 */
	public boolean createProject(String projectName, int coordinateSystemType,
			String operatorName, String instrumentName, String remark, String createDateTime) {

		// The folder name is the project name, so a name already present under rootPath is refused
		// before anything else changes.
		File projectDir = new File(rootPath + "/" + projectName);

		// 此项目已经存在，不允许创建
		if (projectDir.exists()) {
			return false;
		}

		// 创建此项目目录
		FileUtils.createDirectory(rootPath + "/" + projectName);

		// 重置内存中的项目信息
		resetProject();

		// 设置项目相关信息
		setName(projectName);				// 项目名称
		// setName has already run, so getProjectDir, getDataDir and the related getters now point
		// into the new folder.
		setOperator(operatorName);		// 测量员与仪器
		setInstrument(instrumentName);
		setRemark(remark); 					// 备注
		setCreateDateTime(createDateTime); // 创建日期时间

		// 数据文件名(*.PD)
		setDataFileName(projectName + ".PD");

		// 设置坐标系统
		setCoordinateSystemType(CoordinateSystemType.fromValue(coordinateSystemType));
		// A new project starts with an unencrypted parameter file, so the .SP name is used below.
		setCoordinateSystemParEncrypt(false);
		// The setCoordinateSystemType call above has already written this .GSW once. If this save
		// fails, the previous project stays closed, because resetProject already ran.
		if (!saveProjectInfo(getProjectDir() + "/" + projectName + ".GSW")) {
			return false;
		}

		// 打开新项目的数据文件和参数文件
		FileUtils.createDirectory(getDataDir());
		ProjectDatabase.getInstance().openProject(getDataDir() + "/" + getDataFileName());
		CoordinateSystemManager.getInstance().setFileName(
				getProjectDir() + "/" + projectName + ".SP");
		CoordinateSystemManager.getInstance().loadParametersFromSettings();

		// new folders
		FileUtils.createDirectory(getDataDir());
		FileUtils.createDirectory(getConfigDir());
		FileUtils.createDirectory(getLogDir());

		// 重置新建工程参数为默认状态
		AppSession.getInstance().reset();
		// These resets to defaults come before releaseModules reloads every module, so a new
		// project does not inherit the previous project's values.
		ConvertConfig.getInstance().resetDefaults();
		AntennaConfig.getInstance().resetDefaults();
		DisplayConfig.getInstance().reset();
		RecordConfig.getInstance().reset();
		AppContext.getInstance().reset();
		CoordConvertManager.getInstance().clearCoordinates();
		CoordConvertManager.getInstance().resetDefaultFile();
	    StakeoutPointConfig.getInstance().reset();
	    StakeoutLineConfig.getInstance().reset();
	    StakeoutRoadConfig.getInstance().reset();

		// 重新加载各模块的项目配置
		releaseModules();

		// 写入配置文件 forProject.dat
		writeForProjectFile();

		// 设置为打开的项目状态
		projectOpen = true;
		return true;// 成功创建工程
	}

	/**
	 * 打开项目
	 */
	public boolean openProject(String projectName) {

		// 检查GSW项目文件是否存在
		String gswFileName = getRootPath() + "/" + projectName + "/" + projectName + ".GSW";
		// The check comes before resetProject, so a missing .GSW leaves the current project open.
		if (!new File(gswFileName).exists()) {
			return false;
		}
		
		resetProject();

		// 加载GSW项目文件
		if (!loadProjectInfo(gswFileName)) {
			// A failed load leaves no project open, because resetProject has already run.
			return false;
		}
		// The name comes from the folder, not from the loaded file. For example, "Road1" resolves
		// to <root>/Road1/Road1.GSW.
		setName(projectName);

		// 如果无法从项目文件中得到数据文件名，则使用“项目名.PD”作为数据文件名
		if (getDataFileName().isEmpty()) {
			setDataFileName(projectName + ".PD");
		}

		// 创建数据所在目录
		FileUtils.createDirectory(getDataDir());

		// 如果数据文件不存在，则自动创建一个数据文件
		String dataFile = getDataDir() + "/" + getDataFileName();
		// Unlike createProject, which calls openProject on the database, this opens the data file
		// or creates it when absent.
		ProjectDatabase.getInstance().openOrCreate(dataFile);

		// 加载参数文件(.EP/.SP)
		loadSurveyFile(isCoordinateSystemParEncrypt());

		// 重新加载各模块的项目配置
		releaseModules();

		// loadSurveyFile above has already loaded the .EP or .SP file and rewritten the .GSW; the
		// loaded system type is applied after that.
		BaseChangeConfig.getInstance().loadConfig();
		CoordinateSystemManager.getInstance().setSystemType(getCoordinateSystemType());
		CoordinateSystemManager.getInstance().loadParametersFromSettings();

		// 不存在则生成目录
		FileUtils.createDirectory(getConfigDir());
		FileUtils.createDirectory(getLogDir());
		FileUtils.createDirectory(getPhotosDir());

		// 写入配置文件 forProject.dat
		writeForProjectFile();

		// 设置为打开的项目状态
		projectOpen = true;
		return true;// 成功打开工程
	}

	/**
	 * 加载参数文件：加密时为 .EP，否则为 .SP。
	 * 
	 * @param isEncrypted
	 *            是否为加密参数文件
	 */
	public void loadSurveyFile(boolean isEncrypted) {
		// Saving before the load records the encrypted flag in the .GSW, so the next openProject
		// picks the same parameter file.
		setCoordinateSystemParEncrypt(isEncrypted);
		saveProjectFile();
		
		if (isEncrypted) {
			CoordinateSystemManager.getInstance().loadFile(
					getProjectDir() + "/" + getName() + ".EP");	
		} else {
			CoordinateSystemManager.getInstance().loadFile(
					getProjectDir() + "/" + getName() + ".SP");
		}
		// An encrypted parameter file carries a limit date, which the receiver's dates are checked
		// against until one fails.
		dateLimited = isEncrypted;
	}

	/**
	 * True after loadSurveyFile(true) until it is cleared through setDateLimited.
	 */
	public boolean isDateLimited() {
		return dateLimited;
	}

	public void setDateLimited(boolean dateLimited) {
		this.dateLimited = dateLimited;
	}

	/**
	 * Rereads the coordinate system from the project's parameter file.
	 */
	public void refreshCoordSystem() {
		CoordinateSystemManager.getInstance().reloadFile();
	}

	/**
	 * Reads the flag from the loaded parameter file, not from the project's stored encrypted flag.
	 */
	public boolean isCoordSystemPasswordProtected() {
		return CoordinateSystemManager.getInstance().getParameterFile().IsEncrypt();
	}

	/**
	 * 修改坐标系类型，需要及时保存到项目文件中。
	 */
	@Override
	public void setCoordinateSystemType(CoordinateSystemType coordinateSystemType) {
		// Every change is written straight to the .GSW. When called from createProject, this
		// happens after setName, so the file lands in the new project folder.
		super.setCoordinateSystemType(coordinateSystemType);
		saveProjectFile();
		
		CoordinateSystemManager.getInstance().setSystemType(coordinateSystemType);
	}

	/**
	 * 通过 CoordinateSystemManager 按密码加载文件。
	 */
	public boolean hasLoadedSurvey(String no) {
		// Returns whatever loadFileWithPassword reports for the given password.
		return CoordinateSystemManager.getInstance().loadFileWithPassword(no);
	}

	/**
	 * 将一个新的测量数据库文件添加到项目中作为当前测量数据库文件，原文件则存储在项目目录下未用。
	 */
	public boolean addDataFile(String fileName) {

		// 如果还没有打开项目，则不能添加测量数据库文件
		if (!isOpen()) {
			return false;
		}

		// ".PD" is appended here. For example, "Survey2" becomes "Survey2.PD".
		String koord = fileName + ".PD";
		// The comparison ignores case, so an existing "survey2.pd" also blocks "Survey2". The
		// isOpen check above means this list is never null here.
		String[] koords = ProjectManager.getInstance().listDataFiles();
		for (int i = 0; i < koords.length; i++) {
			if (koords[i].equalsIgnoreCase(koord)) {
				return false;
			}
		}

		// 关闭当前数据文件
		Activity activity = LicenseManager.getMainActivity();
		// The current database is closed before switching. The media scan registers the closed
		// file's path.
		ProjectDatabase.getInstance().closeDatabase();
		MediaScannerConnection.scanFile(activity, new String[] { getDataDir() + "/"
				+ getDataFileName() }, null, null);

		// 设置本项目的坐标文件名称并打开
		setDataFileName(koord);
		// The file is opened with openProject, not openOrCreate, and its points are loaded into
		// PointManager.
		ProjectDatabase.getInstance().openProject(getDataDir() + "/" + getDataFileName());
		PointManager.getInstance().loadPoints();

		// 存储到文件
		saveProjectFile();

		return true;
	}

	/**
	 * Nothing is renamed on disk. The project switches to the given file name as-is, with no ".PD"
	 * appended, and the file is created when absent.
	 */
	public boolean renameDataFile(String dataFileName) {
		// 如果还没有打开项目，则不能添加测量数据库文件
		if (!isOpen()) {
			return false;
		}

		// 关闭当前数据文件
		Activity activity = LicenseManager.getMainActivity();
		ProjectDatabase.getInstance().closeDatabase();
		MediaScannerConnection.scanFile(activity, new String[] { getDataDir() + "/"
				+ getDataFileName() }, null, null);

		// 设置本项目的坐标文件名称并打开
		setDataFileName(dataFileName);
		ProjectDatabase.getInstance().openOrCreate(getDataDir() + "/" + getDataFileName());
		PointManager.getInstance().loadPoints();

		// 存储到文件
		saveProjectFile();

		return true;
	}

	/**
	 * Works on any name in the Data folder. It returns true whenever the file existed, whatever
	 * delete() reports.
	 */
	public boolean deleteDataFile(String fileName) {

		// 如果还没有打开项目，则不能删除数据文件
		if (!isOpen()) {
			return false;
		}

		String filePath = getDataDir() + "/" + fileName;
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
			return true;
		}

		return false;
	}

	public String[] listDataFiles() {
		// 如果还没有打开项目，则不能列出数据文件
		if (!isOpen()) {
			return null;
		}
		// Returns null while no project is open, so callers must check isOpen first.
		return FileUtils.listFilesByExtension(getDataDir(), "PD");
	}

	public String[] listOtherDataFiles() {
		// 如果还没有打开项目，则不能列出数据文件
		if (!isOpen()) {
			return null;
		}

		// Same as listDataFiles, but without the data file currently in use.
		return FileUtils.listFilesExcluding(getDataDir(), "PD", getDataFileName());
	}

	public void saveProjectFile() {
		String projectFile = getProjectDir() + "/" + getName() + ".GSW";
		// A failed save is tried once more; the second result is ignored.
		if (!saveProjectInfo(projectFile)) {
			// Retry
			saveProjectInfo(projectFile);
		}
	}

	public void resetProject() {

		// 关闭当前数据文件
		LicenseManager.getMainActivity();
		ProjectDatabase.getInstance().closeDatabase();
		// The scan path is built before the name and data file name are cleared below. The
		// coordinate system type and encrypted flag are not cleared here.
		LicenseManager.scanMediaFile(getDataDir() + "/" + getDataFileName(), true);

		projectOpen = false;

		// 信息清空
		setName("");
		setOperator("");
		setInstrument("");
		setRemark("");
		setCreateDateTime("");
		setDataFileName("");
	}

	public boolean isOpen() {
		return projectOpen;
	}

	/**
	 * Returns the names of writable subfolders that hold any entry whose name contains ".GSW"
	 * (case-sensitive). For example, Road1/Road1.GSW gives "Road1". A missing folder, or a plain
	 * file, gives an empty list.
	 */
	public ArrayList listProjectNames(String dir) {

		ArrayList projects = new ArrayList();
		File pDir = new File(dir);
		if (!pDir.exists() || pDir.isFile()) {
			return projects;
		}

		File[] files = pDir.listFiles();
		if (files == null) {
			return projects;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].canWrite()) {
				if (files[i].isDirectory()) {
					String[] projectFiles = files[i].list();
					if (projectFiles == null) {
						continue;
					}
					for (int j = 0; j < projectFiles.length; j++) {
						if (projectFiles[j].contains(".GSW")) {
							projects.add(files[i].getName());
							break;
						}
					}
				}
			}
		}

		return projects;
	}

	public String getProjectDir() {
		// This depends on the current name, so after resetProject it is just rootPath followed by
		// "/".
		return rootPath + "/" + getName();
	}

	public String getDataDir() {
		return getProjectDir() + "/Data";
	}

	public String getConfigDir() {
		return getProjectDir() + "/Config";
	}

	public String getLogDir() {
		return getProjectDir() + "/Log";
	}

	public String getPhotosDir() {
		return getProjectDir() + "/Photos";
	}

	/**
	 * Both branches start from the external storage directory and append the app id's path suffix.
	 */
	public static String getExternalAppDir() {
		String appDir;
		String cardPath = Environment.getExternalStorageState();
		if (cardPath.equals(Environment.MEDIA_MOUNTED)) {
			appDir = Environment.getExternalStorageDirectory().getPath() + LicenseManager.appId.getPathSuffix();
		} else {
			appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + LicenseManager.appId.getPathSuffix();
		}
		return appDir;
	}

	/**
	 * Returns the current rootPath, the same value as getRootPath.
	 */
	public String getConfiguredRootPath() {
		return rootPath;
	}

	public String getAppConfigDir() {
		return appDir + "/Config";
	}

	public String getAppDebugDir() {
		return appDir + "/Debug";
	}

	public String getAppInputDir() {
		return appDir + "/Input";
	}

	public String getAppExportDir() {
		return appDir + "/Export";
	}

	public String getAppMapDir() {
		return appDir + "/Map";
	}

	public String getAppGeoidDir() {
		return appDir + "/Geoid";
	}

	public String getAppCoordinateDir() {
		return appDir + "/Coordinate";
	}

	/**
	 * Reads the two-line forProject.dat, e.g. "Road1\r\n/storage/x/Project\r\n". It returns
	 * "Road1" and sets the root path from the second line. With fewer than two lines, the name is ""
	 * and the root path is kept. On a read error it returns "" and leaves the root path untouched.
	 */
	private String readLastProjectName() {
		String result = "";

		String defPrjFilePath = getAppConfigDir() + "/forProject.dat";

		File defPrjFile = new File(defPrjFilePath);
		if (!defPrjFile.exists()) {
			// A missing file is first copied from the app folder. An empty file is deleted, so the
			// fallback copy from storage below can run.
			FileUtils.copyFile(appDir + "/forProject.dat", defPrjFilePath);
		} else if (defPrjFile.exists() && defPrjFile.length() == 0) {
			// 删除
			defPrjFile.delete();
		}

		// 如果仍不存在，从外部存储根目录拷贝过来
		if (!new File(defPrjFilePath).exists()) {
			String filename = "/forProject.dat";
			// The esurvey app id reads a different source file name.
			if (LicenseManager.appId == AppId.APP_ID_ESURVEY) {
				filename = "/eforProject.dat";
			}
			String sourcePrjFilePath = Environment.getExternalStorageDirectory().getPath() + "/"
					+ filename;
			FileUtils.copyFile(sourcePrjFilePath, defPrjFilePath);
		}

		defPrjFile = new File(defPrjFilePath);
		if (!defPrjFile.exists()) {
			return result;
		}

		// Defaults to the current root, so a file with fewer than two lines keeps it.
		String projectPath = getRootPath();
		try {
			FileInputStream fis = new FileInputStream(defPrjFile);
			byte[] buffer = new byte[1024];
			int length = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				while ((length = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
				}
			} finally {
				fis.close();
			}
			baos.close();

			// The file is decoded with the platform default charset and split only on "\r\n". A
			// file using only "\n" yields one element, so it returns "" and keeps the root.
			String content = new String(baos.toByteArray());
			String[] contents = content.split("\r\n");
			if (contents != null && contents.length >= 2) {
				projectPath = contents[1];
				result = contents[0];
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		// 第二行为项目根目录
		setRootPath(projectPath);

		return result;
	}

	private void writeForProjectFile() {

		String xmlFileName = getAppConfigDir() + "/forProject.dat";
		File f = new File(xmlFileName);
		// Writes the same "name\r\nroot\r\n" layout that readLastProjectName parses. %s takes no
		// numbers, so the locale does not change the text.
		String info = StringFormatter.formatLocale(Locale.CHINESE, "%s\r\n%s\r\n", getName(),
				getRootPath());
		if (f.exists()) {
			f.delete();
		}

		try {
			f.createNewFile();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f)));
			try {
				bw.write(info);
				bw.flush();
			} finally {
				bw.close();
			}
			// An IOException skips this scan and is not reported, which can leave the file absent
			// or partial.
			LicenseManager.scanMediaFile(f.getPath(), false);
		} catch (IOException e) {
		}
	}

	/**
	 * Called by both createProject and openProject after the data file and parameter file are set
	 * up. It reloads settings, stakeout, road, curve, triangle and tower modules in this fixed
	 * order.
	 */
	private void releaseModules() {
		
		// 加载新的项目配置文件和相关参数
		SettingsManager.getInstance().loadConfig();
		AppSession.getInstance().load();
		ConvertConfig.getInstance().loadConfig();
		DisplayConfig.getInstance().load();
		StatusBarConfig.getInstance().loadConfig();
		RecordConfig.getInstance().load();
		AntennaConfig.getInstance().loadConfig();
		AppContext.getInstance().load();
		CubeCoordManager.getInstance().load();
	    StakeoutPointConfig.getInstance().load();
	    StakeoutLineConfig.getInstance().load();
	    StakeoutRoadConfig.getInstance().load();
	    CodeLibraryManager.getInstance().load();

		// 重置模块
		RadioManager.getInstance().load();
		CubeStateConfig.getInstance().load();
		SurveyRange.getInstance().loadDefault();
		CoordConvertManager.getInstance().loadDefaultFile();

		// 重置放样模块
		GeologyLineStakeout.getInstance().saveToLibrary();
		LineStakeoutController.getInstance().loadDefaultLibrary();
		ExistingLineStakeout.getInstance().saveToLibrary();
		ElectricLineStakeout.getInstance().saveLibrary();
		RoadLibraryManager.getInstance().reloadLibrary();
		RoadStakeoutManager.getStakeoutInstance().loadConfig();

		// 加载默认库
		TriangleStore.getInstance().loadDefault();
		CurveLibraryManager.getInstance().loadDefault();
		RoadPointStore.getInstance().loadDefault();

		// 恢复模块
		CubeDataConfig.getInstance().load();
	    
	    // 铁塔模块
	    TowerLineLibrary.getInstance().loadLines();
	    
	}
}
