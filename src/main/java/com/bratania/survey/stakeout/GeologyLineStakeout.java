/*
 * Holds the geology lines in the inherited polyline store and tracks which one is current;
 * StakeNodeStakeout reads that line through getCurrentItem to build its stake nodes.
 * generateParallelLines appends offset copies of a given line. setCurrentIndex selects a line and
 * clears the stake nodes, while previous and next step the selection without clearing them and
 * leave rebuilding to the caller. draw paints every stored line, with the current one in red.
 */
package com.bratania.survey.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.StringFormatter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.Locale;

public class GeologyLineStakeout extends StakeLineFileManager {
	// 定义类的唯一实例
	private static GeologyLineStakeout instance = null;
	// 用来管理所在的线路， index从0开始
	private int index = -1;

	// 获取类的唯一实例
	public static GeologyLineStakeout getInstance() {
		if (instance == null) {
			instance = new GeologyLineStakeout();
			// Only the first creation turns the inherited enabled flag off; later calls do not
			// reset it.
			instance.enabled = false;
		}

		return instance;
	}

	// 生成
	public void generateParallelLines(tagPolylineItem line, double spacing, int rightCount, int leftCount) {
		// A null line or a spacing below 0.0001 adds nothing, and a zero or negative count skips
		// its loop.
		if ((line == null) || (spacing < 0.0001))
			return;

		double dRad = (line.getAzimuth() * Math.PI) / 180;// 转换为弧度

		// 右边的
		for (int i = 0; i < rightCount; i++) {
			// Right line i+1 is shifted by (i+1)*spacing toward azimuth + 90: north changes by
			// minus the sine and east by plus the cosine. With azimuth 0 and spacing 5, "_R1" lies
			// 5 east and "_R2" 10 east. Mileage, azimuth and heights are copied unchanged, and
			// each line is appended after the existing ones, so existing indexes keep their lines.
			tagPolylineItem newLine = new tagPolylineItem();

			// 生成名称
			newLine.setName(StringFormatter.formatLocale(Locale.CHINESE, "%s_R%d", line.getName(), i + 1));
			// 生成里程
			newLine.setMileage(line.getMileage());
			// 生成方位
			newLine.setAzimuth(line.getAzimuth());
			// 生成点坐标
			newLine.setStartNorth(line.getStartNorth() - (Math.sin(dRad) * (spacing * (i + 1))));
			newLine.setStartEast(line.getStartEast() + (Math.cos(dRad) * (spacing * (i + 1))));
			newLine.setStartHeight(line.getStartHeight());
			newLine.setEndNorth(line.getEndNorth() - (Math.sin(dRad) * (spacing * (i + 1))));
			newLine.setEndEast(line.getEndEast() + (spacing * (i + 1) * Math.cos(dRad)));
			newLine.setEndHeight(line.getEndHeight());

			// 插入，更新
			this.AddPolylineItem(newLine);
		}
		
		// 左边的
		for (int i = 0; i < leftCount; i++) {
			// This mirrors the right side toward azimuth - 90, so with azimuth 0 and spacing 5,
			// "_L1" lies 5 west.
			tagPolylineItem newLine = new tagPolylineItem();

			// 生成名称
			newLine.setName(StringFormatter.formatLocale(Locale.CHINESE, "%s_L%d", line.getName(), i + 1));
			// 生成里程
			newLine.setMileage(line.getMileage());
			// 生成方位
			newLine.setAzimuth(line.getAzimuth());
			// 生成点坐标
			newLine.setStartNorth(line.getStartNorth() + (Math.sin(dRad) * (spacing * (i + 1))));
			newLine.setStartEast(line.getStartEast() - (Math.cos(dRad) * (spacing * (i + 1))));
			newLine.setStartHeight(line.getStartHeight());
			newLine.setEndNorth(line.getEndNorth() + (Math.sin(dRad) * (spacing * (i + 1))));
			newLine.setEndEast(line.getEndEast() - (spacing * (i + 1) * Math.cos(dRad)));
			newLine.setEndHeight(line.getEndHeight());

			// 插入，更新
			this.AddPolylineItem(newLine);
		}
	}

	// 设置当前点号
	@Override
	public void setCurrentIndex(int value) {
		// There is no range check; getCurrentItem returns null while the index is outside the
		// list.
		index = value;
		// 清空放样节点
		StakeNodeStakeout.getInstance().ClearFile();
	}

	// 上一个
	public boolean previous() {
		// Returns true only when the index moved; unlike setCurrentIndex, it does not clear the
		// stake nodes.
		if (index > 0) {
			index--;
			return true;
		}

		return false;
	}

	// 下一个
	public boolean next() {
		// With no lines the bound is -1, so the index stays where it is.
		if (index < (GetPolylineCount() - 1)) {
			index++;
			return true;
		}

		return false;
	}

	// 获取目前断面的直线
	public tagPolylineItem getCurrentItem() {
		if ((index < 0) || (index >= GetPolylineCount()))
			return null;

		// Each call fills a new item with the stored line at the index; an index out of range
		// returns null.
		tagPolylineItem item = new tagPolylineItem();
		GetPolylineItem(index, item);

		return item;
	}

	// 保存到库中
	public void saveToLibrary() {
		// Hands the fixed geology library path to the inherited importFile.
		String fileName = ProjectManager.getInstance().getDataDir() + "/GeologyLineLibrary.SL";
		importFile(fileName);
	}

	// 重置文件
	@Override
	public void resetFile() {
		// The same delete-then-exportFile sequence as the existing-line library, applied to its
		// own file.
		String fileName = ProjectManager.getInstance().getDataDir() + "/GeologyLineLibrary.SL";

		// 如果文件存在则删除
		File file = new File(fileName);
		if (file.exists())
			file.delete();

		exportFile(fileName);
	}

	// 绘制
	public void draw(Canvas canvas) {
		MapProjector projector = MapProjector.getInstance();

		Paint paint = new Paint();
		Point ptbegin = null;
		Point ptEnd = null;

		// 开启抗锯齿
		paint.setAntiAlias(true);
		// 只画线条，不填充
		paint.setStyle(Paint.Style.STROKE);

		float fDensity = (float) (canvas.getWidth() / 240.0);

		// 依次绘制材料线
		tagPolylineItem item = new tagPolylineItem();
		for (int i = 0; i < GetPolylineCount(); i++) {
			// The current line is red with text at 8 times the density; the others are blue at 10
			// times, where density is canvas width / 240.
			if (i == index) {
				paint.setColor(Color.RED);
				paint.setTextSize(8.0f * fDensity);
			} else {
				paint.setColor(Color.BLUE);
				paint.setTextSize(10.0f * fDensity);
			}

			// A failed fetch stops drawing the remaining lines.
			if (GetPolylineItem(i, item) == false)
				return;
			ptbegin = projector.toScreen(item.getStartNorth(), item.getStartEast());
			ptEnd = projector.toScreen(item.getEndNorth(), item.getEndEast());

			canvas.drawLine(ptbegin.x, ptbegin.y, ptEnd.x, ptEnd.y, paint);
			// The line name is written at both ends.
			canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getName()), ptbegin.x + 2.0f * fDensity,
					ptbegin.y + 2.0f * fDensity, paint);
			canvas.drawText(StringFormatter.formatLocale(Locale.CHINESE, "%s", item.getName()), ptEnd.x + 2.0f * fDensity,
					ptEnd.y + 2.0f * fDensity, paint);
		}
	}
}
