package com.bratania.cube.export;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.entity.DatabaseSchema;
import com.bratania.core.Database;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.TableSchema;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectDatabase
{
    public ArrayList records = new ArrayList();
    
    protected ArrayList points = new ArrayList();
    protected ExportOptions exportOptions = new ExportOptions();
    protected String dataFilePath;
    
    private String projectDir;
    private Database database;

    private DataDictionary dictionary;
    private ExportData options = new ExportData();
    
    // 写横断面HDM文件
    protected boolean writeHdmFile(String outFileName) throws IOException
    {
    	// 建立hdm文件
        String hdmFileName = outFileName.substring(0, outFileName.length() - 3) + "hdm";

        FileOutputStream fos;
        try{
            fos = new FileOutputStream(hdmFileName);        
        }
        catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}

        // 横断面里程数组
        ArrayList alHeight = new ArrayList();
        // 中线点数组
        ArrayList alTmpListPt = new ArrayList();
        // 左侧点数组
        ArrayList alTmpNoneSurvey = new ArrayList();
        // 右侧点数组
        ArrayList alTmpSurvey = new ArrayList();
        // 断面所有点数组
        ArrayList alTmpBothTemp = new ArrayList();
        // 输出文本
        String strTemp;
        MeasuredPoint ptiTmp = new MeasuredPoint();

        alTmpListPt.clear();

        // 读取所有横断面点
        for (int i = 0; i < points.size(); i++)
        {
        	MeasuredPoint pt = (MeasuredPoint) points.get(i);
            
            boolean bfound = false;

            // 检查里程数组中是否包括当前点的里程，若没有则添加
            for (int iH = 0; iH < alHeight.size(); iH++)
            {
                // Mileages within 1e-4 of each other count as one cross section. Sections are
                // written in the order their first point appears in points.
                if (Math.abs((Double) alHeight.get(iH) - pt.getMileage()) < 1e-4)
                {
                    bfound = true;
                    break;
                }
            }

            if (!bfound)
            {
                alHeight.add(pt.getMileage());
            }
        }

        // 遍历完所有点，若里程数组为空
        if (alHeight.size() == 0)
        {
            // An empty points list ends here, and the already-created empty .hdm file is left in
            // place.
            fos.close();
            return false;
        }

        // 找出每个里程中线上的点，加入中线点数组alTmpListPt中
        for (int h = 0; h < alHeight.size(); h++)
        {
        	double dh = (Double) alHeight.get(h);
        	
            boolean bHasCenter = false;

            for (int i = 0; i < points.size(); i++)
            {
            	MeasuredPoint pt = (MeasuredPoint) points.get(i);

                if (Math.abs(pt.getMileage() - dh) > 1e-4)
                    continue;
                
                if (!bHasCenter)
                {
                    ptiTmp = pt;
                    bHasCenter = true;
                }
                else
                {
                	// 取中线的点
                    if (Math.abs(ptiTmp.getOffset()) - Math.abs(pt.getOffset()) > 1e-4)
                    {
                        ptiTmp = pt;
                    }
                }
            }
            if (bHasCenter)
            {
                alTmpListPt.add(ptiTmp);
            }
        }

        // Section numbers in the BEGIN line start at 1 and rise only for sections actually
        // written.
        int idxDadm = 1;
        // 遍历每个横断面
        for (int h = 0; h < alTmpListPt.size(); h++)
        {
        	// 取每个横断面中线点
            MeasuredPoint ptCenter = (MeasuredPoint) alTmpListPt.get(h);
            
            // 读取所有点，记录断面中左侧点和右侧点
            alTmpNoneSurvey.clear();
            alTmpSurvey.clear();
            alTmpBothTemp.clear();
            // 断面中所有点
            for (int i = 0; i < points.size(); i++)
            {
                MeasuredPoint pt = (MeasuredPoint) points.get(i);

                // The center point matches here as well, so it also goes into one of the side
                // lists besides the 0.000 line written below.
                if (Math.abs(pt.getMileage() - ptCenter.getMileage()) < 1e-4)
                {
	                if (pt.isRightSide()) // 右侧点
	                {
	                    alTmpSurvey.add(pt);
	                }
	                else
	                {
	                	alTmpNoneSurvey.add(pt);
	                }
	                
	                alTmpBothTemp.add(pt);
                }
            }

            // 若此横断面中无点，则继续下个横断面
            if (alTmpBothTemp.size() < 1)
                continue;

            // 输出横断面描述
            strTemp = StringFormatter.formatLocale(Locale.CHINESE, "BEGIN,%.3f:%d\r\n", ptCenter.getMileage(), idxDadm);
            idxDadm++;

            // 左侧点按偏距绝对值从大到小排序
            if (alTmpNoneSurvey.size() > 0)
            {
                int idxMax = 0;
                // This exchange sort leaves the largest remaining absolute offset in slot idxMax
                // after each pass, so left points run from farthest out toward the center line.
                // Equal offsets may change their order.
                for (idxMax = 0; idxMax < alTmpNoneSurvey.size() - 1; idxMax++)
                {
                	for (int i = idxMax + 1; i < alTmpNoneSurvey.size(); i++)
                	{
                		// 当前值的绝对值比最大值绝对值还要大
                        if (Math.abs(((MeasuredPoint)alTmpNoneSurvey.get(i)).getOffset()) > Math.abs(((MeasuredPoint)alTmpNoneSurvey.get(idxMax)).getOffset()))
                        {
                        	// 交换位置
                        	MeasuredPoint pti = (MeasuredPoint)alTmpNoneSurvey.get(idxMax);
                        	
                        	alTmpNoneSurvey.set(idxMax, alTmpNoneSurvey.get(i));
                        	alTmpNoneSurvey.set(i, pti);
                        }
                	}
                }

                // 输出横断面描述
                for (int a = 0; a < alTmpNoneSurvey.size(); a++)
                {
                    // Left offsets are written with their stored sign, while right offsets are
                    // written as absolute values.
                    strTemp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f\r\n", 
                    		((MeasuredPoint)alTmpNoneSurvey.get(a)).getOffset(), ((MeasuredPoint)alTmpNoneSurvey.get(a)).getRecord().coordinate.getDh());
                }
                // 输出横断面左侧点
                fos.write(strTemp.getBytes());
            }
            else
                // 输出横断面描述
                fos.write(strTemp.getBytes());

            // 写入中线点
            strTemp = StringFormatter.formatLocale(Locale.CHINESE, "0.000,%.3f\r\n", ptCenter.getRecord().coordinate.getDh());

            fos.write(strTemp.getBytes());

            // 右侧点按偏距绝对值从小到大排序
            if (alTmpSurvey.size() > 0)
            {
                int idxMin = 0;
                // This is the same exchange sort in ascending order, so right points run from the
                // center line outward.
                for (idxMin = 0; idxMin < alTmpSurvey.size() - 1; idxMin++)
                {
                	for (int i = idxMin + 1; i < alTmpSurvey.size(); i++)
                	{
                		// 当前值的绝对值比最小值绝对值还要小
                        if (Math.abs(((MeasuredPoint)alTmpSurvey.get(i)).getOffset()) < Math.abs(((MeasuredPoint)alTmpSurvey.get(idxMin)).getOffset()))
                        {
                        	// 交换位置
                        	MeasuredPoint pti = (MeasuredPoint)alTmpSurvey.get(idxMin);
	                    	
	                    	alTmpSurvey.set(idxMin, alTmpSurvey.get(i));
	                    	alTmpSurvey.set(i, pti);	
                        }
                	}
                }

                // 输出横断面
                strTemp = "";
                for (int i = 0; i < alTmpSurvey.size(); i++)
                {
                	strTemp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f\r\n",
                            Math.abs(((MeasuredPoint)alTmpSurvey.get(i)).getOffset()), ((MeasuredPoint)alTmpSurvey.get(i)).getRecord().coordinate.getDh());
                }

                fos.write(strTemp.getBytes());
            }
            else
            {
                // 输出横断面
                strTemp = "";
                // With no right points the section ends with an empty line.
                strTemp += "\r\n";
                fos.write(strTemp.getBytes());
            }
        }

        // 关闭文件
        fos.close();

        // This runs after the stream is closed, so the file it receives is complete.
        LicenseManager.scanMediaFile(hdmFileName, false);
        return true;
    }

    DataDictionary readDataDictionary() throws IOException
    {
        // This object is returned only after a successful load. Every early exit returns null
        // instead.
        DataDictionary dd = new DataDictionary();
        
    	if (this.database == null || !this.database.isOpen())
    		return null;
        
        String path = ProjectManager.getInstance().getRootPath();
        // The dictionary text is staged in a fixed temporary file under the project root. The file
        // is truncated on each call and left in place afterwards.
        String tmpFile = path + "/TempDataDictionary.tmp";
        File file = new File(tmpFile);
        if (!file.exists())
        {    
            file.createNewFile();
        }    

        FileOutputStream out = new FileOutputStream(file, false);
        
        String sql;
        Cursor cursor;

        try
        {
            // 检查DataDictionary表是否存在
            sql = "select count(*) from sqlite_master where type='table' and name='DataDictionary';";
            cursor = this.database.rawQuery(sql, null);
            cursor.moveToFirst();
            // When the DataDictionary table is missing, both cursor and stream are closed and null
            // is returned.
            if (cursor.getInt(0) > 0)
            {
                closeCursor(cursor);
            } else {
            	closeCursor(cursor);
            	out.close();
                return null;
            }

            sql = StringFormatter.formatLocale(Locale.CHINESE, "select * from DataDictionary;");
            cursor = this.database.rawQuery(sql, null);

            while (cursor.moveToNext())
            {
            	// 读取数据字典文件内容
            	String line = cursor.getString(1);
            	// 写入文件
            	String buff = StringFormatter.formatLocale(Locale.CHINESE, "%s\r\n", line);
            	out.write(buff.getBytes());
            }
            closeCursor(cursor);
        }
        catch (SQLiteException e)
        {
            out.close();
            return null;
        }
            
        out.close();
        
        if (!dd.load(tmpFile))
        	return null;
        
        return dd;
    }
    
    // 带有条件的导出
    public boolean exportWithFilter(ExportData data)
    {
    	// The new options are kept even if writing the config fails.
    	options = data;
    	
    	if (!writeExportConfig())
    		return false;
    	
    	return true;
    }
    
    // 写配置文件
    public boolean writeExportConfig()
    {
    	String path = projectDir + "\\" + "Export.cfg"; 
    	
        try {
			org.a.b.g parser = new org.a.b.g();
			// Export.cfg is read from this path first and then rewritten in full at the same path
			// below.
			org.a.f doc = parser.a(new File(path));
			org.a.k child;
			org.a.k assist;
			
			child = doc.a("HEAD").a("DefineFileFormat");
			child.a("Ver", "1.0.1.1");
			
			// 点类型
			assist = child.a("PointTypeFilterPar");
    	    assist.a("Assistant").h(options.assistant + "");
    	    assist.a("Calculate").h(options.calculate + "");
    	    assist.a("Control").h(options.control + "");
    	    assist.a("Input").h(options.input + "");
    	    assist.a("Stakeout").h(options.stakeout + "");
     	    assist.a("Survey").h(options.survey + "");

    	    assist = child.a("Point_Export_TransectPar");
     	    assist.a("FileType").h(exportOptions.getFileType() + "");
     	    assist.a("SortMode").h(exportOptions.getSortMode() + "");
     	    assist.a("DHMode").h(exportOptions.getDhMode() + "");
     	    // The offset is written with three decimals and '.' as the separator, e.g. 1.5 becomes
     	    // "1.500".
     	    String maxMid = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", exportOptions.getMaxMidOffset());
     	    assist.a("MaxMidOff").h(maxMid);
			
			FileWriter writer = new FileWriter(path);
			org.a.b.d format = org.a.b.d.l();
			// 设置格式化器
			org.a.b.i output = new org.a.b.i(System.out, format);
			// 调用格式化器的定制方法
			output.a(writer);
			// 格式化输出
			output.a(doc);
			output.c();
			
			writer.close();
			
		} catch (Exception e) {
            // Any exception during reading or writing returns false. If the FileWriter was already
            // opened, the file has been truncated by then.
            return false;
		}

        return true;
    }
    
    // 关闭数据库
    public void closeDatabase()
    {
        if (database != null && database.isOpen())
        {
            try{
                database.close();
                // The path is read after close, and failures of either call are ignored. The field
                // is cleared regardless, but a database object that was already closed stays
                // assigned.
                LicenseManager.scanMediaFile(database.getPath(), false);
            }
            catch (Exception ignored){}
            
            database = null;
        }
    }

    // 打开数据库
    public boolean openDatabase(String dbFile)
    {
    	// A null name throws here, and a blank one returns false before anything is opened.
    	dbFile = dbFile.trim();
    	if (dbFile.isEmpty())
    		return false;
    	
    	this.dataFilePath = ProjectManager.getInstance().getDataDir() + "/" + dbFile;
        try {
            this.database = Database.open(LicenseManager.getAppContext(), this.dataFilePath);
            
            if (!database.isOpen())
                return false;

            Cursor cursor;
            int c;

            cursor = this.database.rawQuery("select * from Point;", null);
            
            c = cursor.getColumnCount();

            // 为旧版本数据库补充字段
            if (c < 14)
                database.execute("ALTER TABLE Point ADD EntityID INT64;");
            if (c < 15)
                database.execute("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
            if (c < 16)
                database.execute("ALTER TABLE Point ADD [HostIMEI] CHAR;");

            closeCursor(cursor);

            // A new cursor is needed because the previous one was opened before the ALTERs and its
            // count lacks the columns just added. A 16-column table then gains the seven below and
            // ends at 23.
            cursor = this.database.rawQuery("select * from Point;", null);

            c = cursor.getColumnCount();

            if (c < 17)
                database.execute("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
            if (c < 18)
                database.execute("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
            if (c < 19)
                database.execute("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
            if (c < 20)
                database.execute("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
            if (c < 21)
                database.execute("ALTER TABLE Point ADD [ElevMask] INT;");
            if (c < 22)
                database.execute("ALTER TABLE Point ADD [StartTime] CHAR;");
            if (c < 23)
                database.execute("ALTER TABLE Point ADD [EndTime] CHAR;");

            closeCursor(cursor);

            cursor = this.database.rawQuery("select * from GPSCoordinate;", null);
            
            // All 18 columns are added together when the count is below 37, so this assumes the
            // table has exactly 36. For example, 36 plus 18 gives 54, the check below 55 raises it
            // to 57, and the check below 58 raises it to 58.
            if (cursor.getColumnCount() < 37)
            {
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
            }

            closeCursor(cursor);

            cursor = this.database.rawQuery("select * from GPSCoordinate;", null);
            
            if (cursor.getColumnCount() < 55)
            {
            	this.database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSCoordinate;", null);
            
            if (cursor.getColumnCount() < 58)
            {
                this.database.execute("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor);
            
            // GPSBackup uses the same thresholds and column groups as GPSCoordinate, so a column
            // added to one table must be added to the other with matching counts.
            cursor = this.database.rawQuery("select * from GPSBackup;", null);

            if (cursor.getColumnCount() < 37)
            {
                this.database.execute("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
                this.database.execute("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSBackup;", null);
            
            if (cursor.getColumnCount() < 55)
            {
                this.database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor);
            
            cursor = this.database.rawQuery("select * from GPSBackup;", null);
            
            if (cursor.getColumnCount() < 58)
            {
                this.database.execute("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor);

            cursor = this.database.rawQuery("select * from Stakeout;", null);
            
            // All three columns are added together when the count is below 17, so this assumes the
            // table has exactly 16.
            if (cursor.getColumnCount() < 17)
            {
                this.database.execute("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
                this.database.execute("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
                this.database.execute("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT \'\';");
            }
            closeCursor(cursor);

            // 若不存在则新建CalcPtInfo表
            if (!this.tableExists("CalcPtInfo"))
            {
                this.database.execute("CREATE TABLE CalcPtInfo ("
                        + " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
                        + " PointID INTEGER DEFAULT (-1),"
                        + " CalcMode INTEGER DEFAULT (-1),"
                        + " ParamS1 CHAR DEFAULT \'\',"
                        + " ParamS2 CHAR DEFAULT \'\',"
                        + " ParamS3 CHAR DEFAULT \'\',"
                        + " ParamS4 CHAR DEFAULT \'\',"
                        + " ParamS5 CHAR DEFAULT \'\',"
                        + " ParamS6 CHAR DEFAULT \'\',"
                        + " ParamF1 DOUBLE DEFAULT 0,"
                        + " ParamF2 DOUBLE DEFAULT 0,"
                        + " ParamF3 DOUBLE DEFAULT 0,"
                        + " ParamF4 DOUBLE DEFAULT 0,"
                        + " ParamF5 DOUBLE DEFAULT 0,"
                        + " ParamF6 DOUBLE DEFAULT 0,"
                        + " ParamF7 DOUBLE DEFAULT 0,"
                        + " ParamF8 DOUBLE DEFAULT 0,"
                        + " ParamF9 DOUBLE DEFAULT 0,"
                        + " ParamF10 DOUBLE DEFAULT 0,"
                        + " ParamI1 INTEGER DEFAULT 0,"
                        + " ParamI2 INTEGER DEFAULT 0,"
                        + " ParamI3 INTEGER DEFAULT 0,"
                        + " ParamI4 INTEGER DEFAULT 0,"
                        + " ParamI5 INTEGER DEFAULT 0,"
                        + " ParamI6 INTEGER DEFAULT 0 "
                        + " );");
            }

            // 若不存在则新建Version表
            if (!this.tableExists("Version"))
            {
                this.database.execute(TableSchema.versionTable);
            }
            
            // This further schema step runs only when the version check passes.
            if (LicenseManager.isVersionAtLeast(4))
            	DatabaseSchema.ensureSchema(this.database); 
        }
        catch (SQLException e)
        {
        	return false;
        }

        try {
			// A null dictionary means the DataDictionary table is absent, could not be queried or
			// did not load, and the open still succeeds. Only an IOException fails it.
			this.dictionary = this.readDataDictionary();					
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}

        if (this.dictionary != null)
        {
            try  
            {
            	// 获取实体列的最新属性值并将其更新到实体列的属性值中
                for (int i = 0; i < this.dictionary.entries.size(); i++)
                {
                    DictionaryEntry e = (DictionaryEntry) this.dictionary.entries.get(i);

                    if (e == null) continue;

                    String cmd = "Entity_%s";
                    String table = StringFormatter.formatLocale(Locale.CHINESE, cmd, e.entity.getName());
                    // This selects the row with the largest [Index]. The entity name goes into the
                    // SQL unquoted, so a name that is not a plain identifier raises
                    // SQLiteException and the open fails.
                    cmd = "select * from %s where [Index]=(select max([Index]) from %s);";
                    cmd = StringFormatter.formatLocale(Locale.CHINESE, cmd, table, table);

                    // 获取某一实体表最新一条数据
                    Cursor c = database.rawQuery(cmd, null);
	                    
                    // An empty entity table leaves every attribute of this entry unchanged.
                    if (c.moveToFirst())
                    {
                        // The first two columns of an entity table are skipped, and attribute
                        // values are taken in order from the third column on.
                        int index = 2; // 属性从第3列开始读取

                        for (int nc = 0; nc < e.columns.size(); nc++)
                        {
                            EntityColumn col = (EntityColumn) e.columns.get(nc);
                            // A null column is skipped without consuming a cursor column.
                            if (col == null) continue;

                            // When the row has fewer columns than the entry, the remaining
                            // attributes keep their previous values.
                            if (index >= c.getColumnCount())
                                break;

                            String cval = c.getString(index++);
                            col.attribute.getField().setAssigned(true);
                            col.attribute.getField().setValue(cval);
                        }
                    }
                    closeCursor(c);
                }
            }
            catch (SQLiteException e)
            {
                return false;
            }
        }

        // On success the field is reset to the bare file name passed in. While opening, and after
        // any failed open, it holds the full path under the data directory.
        this.dataFilePath = dbFile;

        return true;
    }	
}
