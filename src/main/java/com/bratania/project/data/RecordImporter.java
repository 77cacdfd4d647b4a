/*
 * Reprocesses every loaded point record inside one database transaction. Records with
 * netConvertType above 0 are skipped. Records of type 1 get their xyh coordinates recomputed from
 * latitude, longitude and altitude. Each remaining record's xyh is written back, and when
 * LicenseManager reports a version of at least 4, the whole record is also stored with
 * setCubePoint.
 */
package com.bratania.project.data;

import com.bratania.base.LicenseManager;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.survey.record.PointRecord;

public class RecordImporter {

	public int startIndex = 0;
	public int stepCount = 1;

	/**
	 * Returns true when loading fails or when records are processed, and false when nothing was
	 * loaded or an update failed and all of them were rolled back.
	 */
	public boolean importRecords() {
		if (!ProjectDatabase.getInstance().loadAllRecords(99))
			return true;
		if (ProjectDatabase.getInstance().records.size() == 0)
			return false;

		// The license check is done once, so every record in this call gets the same treatment.
		boolean isVIP = LicenseManager.isVersionAtLeast(4);

		ProjectDatabase.getInstance().getDatabase().beginTransaction();
		try {
			// The size is read again each pass, so the loop follows the records list as
			// ProjectDatabase holds it.
			for (int i = 0; i < ProjectDatabase.getInstance().records.size(); i++) {
				PointRecord record = ProjectDatabase.getInstance().records
						.get(i);
				if (record.netConvertType > 0)
					continue;
				// 点类型为 1 时由经纬度重新换算平面坐标
				if (record.pointType == 1) {
					// The result is written into record.xyh itself, which the update below then
					// stores. Records of other types keep their existing xyh.
					CoordinateSystemManager
							.getInstance()
							.blhToXyhInto(record.blh.getDLatitude(),
									record.blh.getDLongitude(),
									record.blh.getDAltitude(), record.xyh);
				}

				// This runs for every record that is not skipped, whether or not its coordinates
				// changed.
				ProjectDatabase.getInstance().updatePointCoords(record.pointId,
						record.xyh);

				if (isVIP) {
					ProjectDatabase.getInstance().setCubePoint(record.pointId,
							record);
				}
			}
			ProjectDatabase.getInstance().getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			// An exception skips setTransactionSuccessful, so the endTransaction in finally rolls
			// back every update made so far in this call.
			return false;
		} finally {
			// This runs on both the success and the failure path, so the transaction is never left
			// open.
			ProjectDatabase.getInstance().getDatabase().endTransaction();
		}
		return true;
	}

}
