/*
 * Drives road stakeout on top of RoadStakeBase: it turns a measured north/east/height into a stake
 * result, manages which stake node is current, draws the plan overlay and the construction
 * cross-section, and keeps settings in a per-project XML file. A position enters through stake(),
 * which stores it and fills the shared stakeResult and currentNode. changeStakeMode, selectIndex,
 * nextNode and previousNode move the current node; they then call refreshStake, which saves the
 * config, recentres the map and re-runs stake with the last position. The draw methods only read
 * that shared state, apart from the arrival prompt flag.
 */
package com.bratania.survey.activity_road;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Xml;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.StakeoutRoadConfig;
import com.bratania.cube.config.XmlTagWriter;
import com.bratania.mapoverlay.MapOverlayPainter;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.survey.SurveyMessageManager;
import com.bratania.survey.road.BridgeLineEntry;
import com.bratania.survey.road.RoadPointStore;
import com.bratania.survey.road.RoadSettings;
import com.bratania.survey.stakeout.PointCoord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RoadStakeoutManager extends RoadStakeBase {
    /**
     * Single shared instance, created on the first getStakeoutInstance call.
     */
    private static RoadStakeoutManager instance;
	
	/**
	 * Projection used only by the cross-section view; its first coordinate is height and its
	 * second is offset. It stays null until drawConstructionSections first builds it, and
	 * changeStakeMode sets it back to null so the next draw re-centres it.
	 */
	MapProjector screenTransform = null;
	private RoadSettings roadSection = new RoadSettings(); // 路面施工断面形式
	
	/**
	 * Index into RoadPointStore of the skew-bridge entry in use. It changes only when selectIndex
	 * succeeds.
	 */
	private int currentIndex = -1;
	private double pegOffset = 0;		//桩点偏距
	private double pegInterval = 50;	//桩距
	private double transectLength = 25;	//断面长度，默认25m
	private double mileage = 0;			//桩点里程
	private boolean autoSelect = true;	//自动选点
	
	// 配置相关
	private double assistLineOffset = 0;// 辅助线偏距
	private double roadThickness = 0;	//路面厚度
	
	/**
	 * Stake node being aimed at; null when the mode stakes by nearest position along the whole
	 * road.
	 */
	private tagStakeNode currentNode = null;
	/**
	 * Reused across stake calls and set to null when a calculation fails or the mode or node
	 * changes; the draw methods test it for null before using it.
	 */
	private tagStakeResult stakeResult = null;
	
	/**
	 * Last measured position, kept so refreshStake can recompute after the node changes. 0,0 is
	 * the start value and is read as "no position yet".
	 */
	private double stakeNorth = 0;
	private double stakeEast = 0;
	private double stakeHeight = 0;
	
	private boolean reachedNotified = false; // 已发送抵达提示音

    /**
     * Returns the one instance, creating it on the first call.
     */
    public static RoadStakeoutManager getStakeoutInstance() {
        if(instance == null) {
            instance = new RoadStakeoutManager();
        }
        return instance;
    }
	
	/**
	 * 道路放样计算
	 * 
	 * @param north north坐标
	 * @param east east坐标
	 * @param height Height坐标
	 * @return 放样结果
	 */
	public tagStakeResult stake(double north, double east, double height) {
		// The position is stored before the early returns, so a later refreshStake can retry it
		// once road elements or nodes exist.
		stakeNorth = north;
		stakeEast = east;
		stakeHeight = height;
		
		if (GetElementCount() <= 0)
			return null;
		
		// With auto-select in transect mode, the target becomes the road node nearest the measured
		// point, and the base mode is reset to that node's mileage with length and offset 0.
		if (autoSelect == true && GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
			currentNode = findNearestNode(north, east);// 找到最近的横断面

			if (currentNode == null)
				return null;
			
			SetStakeMode(GetStakeMode(), currentNode.getMileage(), 0, 0);
			
			mileage = currentNode.getMileage();
		}
		
		if (stakeResult == null)
			stakeResult = new tagStakeResult();
		
		// StakeCalculate fills stakeResult in place. On any code other than SUCCEED the result is
		// dropped, so callers and draw methods see null.
		eStakeErrorType errorCode = StakeCalculate(north, east, height, stakeResult);
		if (eStakeErrorType.SUCCEED != errorCode) {
			stakeResult = null;
			
			return stakeResult;
		}
		
		if (stakeResult != null) {
			double stkMlg = stakeResult.getMileage();
			double stkOft = stakeResult.getOffset();
			
			// A current node can also come from changeStakeMode, nextNode or previousNode, not
			// only from auto-select. In every case the design height is read at the node's mileage
			// on the centreline (offset 0).
			if (currentNode != null) { // 横断面
				stkMlg = currentNode.getMileage();
				stkOft = 0;
			}
			
			double dh;
			// In construction mode the design height comes from the slope model at the stake
			// offset, and the two slope outputs are copied into the result. In other modes it is
			// the vertical-curve height minus the road thickness, e.g. 120.50 − 0.30 = 120.20.
			if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
				double[] slope = new double[2];
				dh = getDesignHeightOnSlope(stkMlg, height, stkOft, slope);
				
				stakeResult.setSlopeDistance(slope[0]);
				stakeResult.setSlopeBottom(slope[1]);
			} else {
				dh = getVtcSectionDesignHeight(stkMlg) - roadThickness;
			}
			
			stakeResult.setDesignHgt(dh);
			// Positive when the ground is below design. For example, design 120.20 and measured
			// 119.90 give 0.30.
			stakeResult.setDetalH(dh - height);
		}
		
		return stakeResult;
	}
	
	/**
	 * 获取当前放样结果
	 */
	public tagStakeResult getStakeResult() {
		return stakeResult;
	}

	/**
	 * 获得当前放样桩点
	 */
	public tagStakeNode getCurrentNode() {
		return currentNode;
	}
	
	public boolean hasCurrentNode() {
		// True whenever a node is set, including a temporary node added by findOrCreateNode.
		return getCurrentNode() != null;
	}
	
	public double getPegOffset() {
		return pegOffset;
	}

	public void setPegOffset(double pegOffset) {
		this.pegOffset = pegOffset;
	}

	public double getPegInterval() {
		return pegInterval;
	}

	public void setPegInterval(double pegInterval) {
		this.pegInterval = pegInterval;
	}

	public boolean isAutoSelect() {
		return autoSelect;
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public double getTransectLength() {
		return transectLength;
	}

	public void setTransectLength(double transectLength) {
		this.transectLength = transectLength;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public double getAssistLineOffset() {
		return assistLineOffset;
	}

	public void setAssistLineOffset(double assistLineOffset) {
		this.assistLineOffset = assistLineOffset;
	}

	public double getRoadThickness() {
		return roadThickness;
	}

	public void setRoadThickness(double roadThickness) {
		this.roadThickness = roadThickness;
	}

	public RoadSettings getRoadSection() {
		return roadSection;
	}

	public void setRoadSection(RoadSettings roadSection) {
		this.roadSection = roadSection;
	}

	public void resetStakeout() {
		// reset() is the base class's. The two fields cleared below stop the draw methods from
		// showing a stale target.
		reset();
		
		stakeResult = null;
		currentNode = null;
	}
    // selectIndex跳到第index号桩点
    public boolean selectIndex(int index) {
        // Out-of-range indices are rejected and leave currentIndex unchanged. This is why nextNode
        // and previousNode stop at the ends of the skew-bridge list.
        if (index < 0 || index >= RoadPointStore.getInstance().size())
            return false;

        BridgeLineEntry info = RoadPointStore.getInstance().get(index);
        // Each stored entry gives the mileage, transect length and offset for the skew-bridge
        // mode.
        changeStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE, info.mileage, info.length, info.offset);
        currentIndex = index;
        return true;
    }
	
	/**
	 * 改变放样模式。
	 * 
	 * @param mode 放样模式
	 * @param mileage 里程
	 * @param transectLength 横断面总长
	 * @param offset 偏距值
	 */
	public void changeStakeMode(eRoadStakeMode mode, double mileage, double transectLength, double offset) {
		SetStakeMode(mode, mileage, transectLength, offset);
		// A new target must be able to raise the arrival prompt again.
		reachedNotified = false;
		
		double nodeOffset = offset;
		// In skew-bridge mode the stake node sits on the centreline; the entry's offset is passed
		// to SetStakeMode only.
		if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == mode)
			nodeOffset = 0;

		stakeResult = null;
		MapProjector mapModule = MapProjector.getInstance();
		switch (mode) {
		case ROAD_STAKE_TYPE_WAY:
		// Road and construction modes have no single node. The map zooms to the whole road extent
		// and currentNode is cleared.
		case ROAD_STAKE_TYPE_CONSTRUCTION: {
				double[] min_north = new double[1];
				double[] min_east = new double[1];
				double[] max_north = new double[1];
				double[] max_east = new double[1];
				
				boolean bRet = GetMapRange(min_north, min_east, max_north, max_east, false);
				if (true == bRet) {
					// An extent of zero height or width is widened by 1 on each side so the zoom
					// has a span. For example, all nodes at north 100 give a range of 99 to 101.
					if (Math.abs(max_north[0] - min_north[0]) < 1e-08) {
						min_north[0] -= 1.0;
						max_north[0] += 1.0;
					}
					
					if (Math.abs(max_east[0] - min_east[0]) < 1e-08) {
						min_east[0] -= 1.0;
						max_east[0] += 1.0;
					}

					mapModule.zoomToRange(min_north[0], max_north[0], min_east[0], max_east[0], 0.8, false);
				}
				
				currentNode = null;
				break;
			}
			
        // Other modes target one mileage. The node is found or created and then refreshStake
        // re-stakes against it.
        default:
            this.mileage = mileage;
			currentNode = findOrCreateNode(mileage, nodeOffset);
			
			refreshStake();
			break;
		}
		
		screenTransform = null; // 清理剖面图的缩放平移参数
	}

	/**
	 * 找到最近的横断面
	 */
	private tagStakeNode findNearestNode(double north, double east) {
		// Linear scan over all road nodes, keeping the smallest planar distance. It returns null
		// only when no node is nearer than 1e9.
		tagStakeNode node = new tagStakeNode();
		int selectedNode = -1;
		double distance = 1e9;
		for (int i = 0; i < GetRoadNodeCount(); ++i) {
			GetRoadNodeItem(i, node);
			double d = NumberParser.distance(node.getNorth(), node.getEast(), north, east);
			if (distance > d) {
				distance = d;
				selectedNode = i;
			}
		}
		
		if (selectedNode >= 0)
			GetRoadNodeItem(selectedNode, node);
		else
			node = null;
		
		return node;
	}

	/**
	 * 查找或添加里程，返回相应里程对应的断面
	 */
	private tagStakeNode findOrCreateNode(double mileage, double offset) {
		// Returns an existing node that matches the mileage and offset within 0.01. Otherwise it
		// builds a node with GetNodeformMileage and inserts it into the road node list at
		// nodeIndex.
		tagStakeNode newCurrentNode = new tagStakeNode();
		int nodeIndex = -1;
		
		// With after-mileage chain numbering, the list is scanned from its end. The first node
		// found below the target is the last one before the chain break, so the new node goes
		// right after it.
		if (isUseBrokenChainAfterMileage()) {
			
			boolean bFind = false;
			for (int i = GetRoadNodeCount() - 1; i >= 0; --i) {
				GetRoadNodeItem(i, newCurrentNode);
				
				if (Math.abs(mileage - newCurrentNode.getMileage()) < 0.01 && Math.abs(offset - newCurrentNode.getOffset()) < 0.01) {
					// 如果在数组里找到断桩 直接返回
					bFind = true;
					break;
				}
				
				//第一次大于此加桩公式的最后一个桩号为断桩,nodeIndex + 1
				if (mileage - 0.01 > newCurrentNode.getMileage()) {
					nodeIndex = i + 1;
					break;
				}
			}
			
			// 找到了断桩
			if (bFind)
				return newCurrentNode;
		} else {
			int i = 0;
			// Forward scan. Node mileages flagged as after-mileage are converted first, so they
			// compare on the same scale as the target.
			for (i = 0; i < GetRoadNodeCount(); ++i) {
				GetRoadNodeItem(i, newCurrentNode);
				double itemMileage = newCurrentNode.getMileage();
				
				if (newCurrentNode.getAfterMileage())
					itemMileage = getAfterMileage(newCurrentNode.getMileage());

				if (Math.abs(mileage - itemMileage) < 0.01 && Math.abs(offset - newCurrentNode.getOffset()) < 0.01) {
					// 如果在数组里找到断桩 直接返回
					return newCurrentNode;
				}
				
				// The first node beyond the target gives the insert position. For nodes at 0, 50
				// and 100 and a target of 75, nodeIndex is 2. If no node lies beyond the target,
				// nodeIndex stays −1.
				if (mileage + 0.01 < itemMileage) {
					nodeIndex = i;
					break;
				}
			}
		}
		
		// 否则临时创建一个里程
		if (GetNodeformMileage(mileage, offset, 90, newCurrentNode)) {
			newCurrentNode.setType(tagStakeNode.eStakeNodeType.NODE_TYPE_NONE);
			newCurrentNode.setIndex(nodeIndex);
			AddRoadNodeItem(newCurrentNode, nodeIndex);
		} else {
			return null;
		}

		return newCurrentNode;
	}
	
	/**
	 * 刷新放样状态（更新放样里程、当前断面、重新进行放样计算）
	 */
	private void refreshStake() {
		// Every node change saves the config file and re-arms the arrival prompt.
		reachedNotified = false;
		saveConfig();
		
		if (currentNode != null) {
			MapProjector mapModule = MapProjector.getInstance();
			xyhCoord center = new xyhCoord();
			center.setDx(currentNode.getNorth());
			center.setDy(currentNode.getEast());
			mapModule.setCenter(center, true);
			
			// The re-stake is skipped while the stored position is still the 0,0 start value.
			if ((Math.abs(stakeNorth) + Math.abs(stakeEast)) > 0.0001)
				stake(stakeNorth, stakeEast, stakeHeight);
		}
	}

	/**
	 * 跳到下一桩（或下一横断面）
	 */
	public void nextNode() {
		// 斜桥模式
        if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == GetStakeMode()) {
            // Skew-bridge navigation steps through RoadPointStore rather than through road nodes.
            selectIndex(currentIndex + 1);
            return;
        }
        
		// Road mode has no node sequence to step through.
		if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == GetStakeMode())
			return;
		
		// 生成一个新的点，根据断链和切换桩号更新
		if (currentNode == null || currentNode.getIndex() < 0) {
			currentNode = new tagStakeNode();
			
			if (isUseBrokenChainAfterMileage()) {
				for (int i = GetRoadNodeCount() - 1; i >= 0; --i) {
					GetRoadNodeItem(i, currentNode);
					
					// Backward scan: stop at the last node below the current mileage and step one
					// node forward if there is one. With an empty node list, currentNode stays a
					// blank node.
					if (mileage - 0.01 > currentNode.getMileage()) {
						if (i < GetRoadNodeCount() - 1) {
							GetRoadNodeItem(i + 1, currentNode);
						}
						break;
					}
				}
			} else {
				for (int i = 0; i < GetRoadNodeCount(); ++i) {
					GetRoadNodeItem(i, currentNode);
					
					// Forward scan: stop at the first node past the mileage. If there is none, the
					// loop leaves the last node loaded.
					if (mileage + 0.01 < currentNode.getMileage())
						break;
				}
			}
		} else if (currentNode.getIndex() < GetRoadNodeCount() - 1) {
			GetRoadNodeItem(currentNode.getIndex() + 1, currentNode);
		}

		stakeResult = null;
		// The chain-numbering flag follows the new node, so later searches use the same mileage
		// scale as that node.
		setUseBrokenChainAfterMileage(currentNode.getAfterMileage());
		SetStakeMode(GetStakeMode(), currentNode.getMileage(), 90, currentNode.getOffset());
		mileage = currentNode.getMileage();
		
		refreshStake();
	}

	/**
	 * 跳到上一桩（或上一横断面）
	 */
	public void previousNode() {
		// 斜桥模式
		 if (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == GetStakeMode()){
			selectIndex(currentIndex - 1);
            return;
			 
		 }
		 
		if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == GetStakeMode())
			return;
		
		// An index of 0 also goes through the mileage search, because there is no earlier index to
		// step to.
		if (currentNode == null || currentNode.getIndex() <= 0) {
			currentNode = new tagStakeNode();
			
			if (isUseBrokenChainAfterMileage()) {
				for (int i = GetRoadNodeCount() - 1; i >= 0; --i) {
					GetRoadNodeItem(i, currentNode);
					
					// Backward scan: the last node below the current mileage is itself the
					// previous node.
					if (mileage - 0.01 > currentNode.getMileage()) {
						break;
					}
				}
			} else {
				for (int i = 0; i < GetRoadNodeCount(); ++i) {
					GetRoadNodeItem(i, currentNode);
					// Forward scan: find the first node past the mileage, then step back one node
					// unless it is the first.
					if (mileage + 0.01 < currentNode.getMileage()) {
						if (i > 0)
							GetRoadNodeItem(i - 1, currentNode);
						
						break;
					}
				}
			}
		} else if (currentNode.getIndex() > 0) {
			GetRoadNodeItem(currentNode.getIndex() - 1, currentNode);
		}

		stakeResult = null;
		setUseBrokenChainAfterMileage(currentNode.getAfterMileage());
		SetStakeMode(GetStakeMode(), currentNode.getMileage(), 90, currentNode.getOffset());
		mileage = currentNode.getMileage();
		
		refreshStake();
	}
	
	/**
	 * Returns the left and right slope-foot nodes as tagStakeNode objects, named from the
	 * formatted mileage plus "_Left" or "_Right". The foot offset is the road width plus the
	 * shoulder plus offsetHgt divided by the slope. For example, width 7.5, shoulder 0.75, height
	 * 3 and slope 1.5 give 10.25, which is −10.25 on the left.
	 */
	public ArrayList getSectionOffsetHeight(double mileage, double offsetHgt) {
		ArrayList result = new ArrayList();
		// With no road width the list is empty. A side whose slope is near zero is skipped, which
		// avoids dividing by zero.
		if (roadSection.roadWidth < 0.0001)
			return result;
		
		if (Math.abs(roadSection.leftSlope) > 0.0001) {
			tagStakeNode node = new tagStakeNode();
			GetNodeformMileage(mileage, -(roadSection.roadWidth + roadSection.leftShoulderWidth + Math.abs(offsetHgt / roadSection.leftSlope)), 90, node);
			
			node.setName(AppContext.getInstance().getMileageType().format(NumberParser.round(mileage)) + "_Left");
			result.add(node);
		}
		
		if (Math.abs(roadSection.rightSlope) > 0.0001) {
			tagStakeNode node = new tagStakeNode();
			GetNodeformMileage(mileage, roadSection.roadWidth + roadSection.rightShoulderWidth + Math.abs(offsetHgt / roadSection.rightSlope), 90, node);

			node.setName(AppContext.getInstance().getMileageType().format(NumberParser.round(mileage)) + "_Right");
			
			result.add(node);
		}
		
		return result;
	}

	public void pan(float dx, float dy) {
		// Only moves the cross-section view; before its first draw nothing happens.
		if (screenTransform != null)
			screenTransform.drag(dx, dy);
	}
	
	// 绘制放样路面剖面
	public boolean drawConstructionSections(Canvas canvas) {
		// Draws only in construction mode with a valid result. An offset of 1e9 or more is treated
		// as having no usable position.
		if (GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION)
			return false;
		
		if (stakeResult == null || stakeResult.getOffset() >= 1e9)
			return false;
		
		MapProjector mapModule = MapProjector.getInstance();
		
		// Built once per mode change from the canvas clip bounds and centred on the design height
		// at offset 0. Its scale is copied from the main map on every draw.
		if (screenTransform == null) {
			screenTransform = new MapProjector();
			screenTransform.setViewRect(canvas.getClipBounds());
			
			xyhCoord pt;
			pt = screenTransform.getCenter();
			pt.setDx(getVtcSectionDesignHeight(stakeResult.getMileage()));
			pt.setDy(0);
			screenTransform.setCenter(pt);
		}
		screenTransform.setScale(mapModule.getScale());
		
		ArrayList<PointCoord> leftOutline = new ArrayList<PointCoord>();
		ArrayList<PointCoord> centerOutline = new ArrayList<PointCoord>();
		ArrayList<PointCoord> rightOutline = new ArrayList<PointCoord>();
		
		// computeOutline fills the left, centre and right outlines of the section at the result
		// mileage; if it fails, nothing is drawn.
		if (!computeOutline(stakeResult.getMileage(), leftOutline, centerOutline, rightOutline))
			return false;
		
		// Sizes scale with the canvas width against 240 px. For example, 720 px gives 3, so text
		// is 24 px.
		float deviceScale = (float)(canvas.getWidth() / 240D);
		Paint  paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(deviceScale * 8.0f);
		
		
		// Each outline is drawn as a red polyline. Vertices with a non-zero second value are
		// marked blue and labelled with that value to two decimals.
		if (centerOutline.size() >= 2) {
			paint.setColor(Color.RED);
			// Pairs are packed east first, the same order as the (height, offset) pairs passed to
			// toScreen below.
			double[] pts = new double[centerOutline.size() * 2];
			int pos = 0;
			for (int index = 0; index < centerOutline.size(); ++index) {
				PointCoord point = centerOutline.get(index);
				
				pts[pos++] = point.east;
				pts[pos++] = point.north;
			}
			
			float[] pxy = screenTransform.project(pts);
			for (int i1 = 2; i1 < pxy.length; i1 += 2)
				canvas.drawLine(pxy[i1 - 2], pxy[i1 - 1], pxy[i1], pxy[i1 + 1], paint);
			
			paint.setColor(Color.BLUE);
			for (int index = 0; index < centerOutline.size(); ++index) {
				if (Math.abs(centerOutline.get(index).north) < 0.0001)
					continue;
				
				canvas.drawCircle(pxy[index * 2 + 0], pxy[index * 2 + 1], 2, paint);
				
				String label = StringFormatter.format(Locale.CHINESE, "%.2f", centerOutline.get(index).north);
				canvas.drawText(label, pxy[index * 2 + 0] + deviceScale, pxy[index * 2 + 1], paint);
			}
		}
		
		if (leftOutline.size() >= 2) {
			paint.setColor(Color.RED);
			double[] pts = new double[leftOutline.size() * 2];
			int pos = 0;
			for (int index = 0; index < leftOutline.size(); ++index) {
				PointCoord point = leftOutline.get(index);
				
				pts[pos++] = point.east;
				pts[pos++] = point.north;
			}
			
			float[] pxy = screenTransform.project(pts);
			for (int i1 = 2; i1 < pxy.length; i1 += 2)
				canvas.drawLine(pxy[i1 - 2], pxy[i1 - 1], pxy[i1], pxy[i1 + 1], paint);
			
			paint.setColor(Color.BLUE);
			for (int index = 0; index < leftOutline.size(); ++index) {
				if (Math.abs(leftOutline.get(index).north) < 0.0001)
					continue;
				
				canvas.drawCircle(pxy[index * 2 + 0], pxy[index * 2 + 1], 2, paint);
				canvas.drawText(StringFormatter.format(Locale.CHINESE, "%.2f", leftOutline.get(index).north), pxy[index * 2 + 0] + deviceScale, pxy[index * 2 + 1], paint);
			}
		}
		
		if (rightOutline.size() >= 2) {
			paint.setColor(Color.RED);
			double[] pts = new double[rightOutline.size() * 2];
			int pos = 0;
			for (int index = 0; index < rightOutline.size(); ++index) {
				PointCoord point = rightOutline.get(index);
				
				pts[pos++] = point.east;
				pts[pos++] = point.north;
			}
			
			float[] pxy = screenTransform.project(pts);
			for (int i1 = 2; i1 < pxy.length; i1 += 2)
				canvas.drawLine(pxy[i1 - 2], pxy[i1 - 1], pxy[i1], pxy[i1 + 1], paint);

			paint.setColor(Color.BLUE);
			for (int index = 0; index < rightOutline.size(); ++index) {
				if (Math.abs(rightOutline.get(index).north) < 0.0001)
					continue;
				
				canvas.drawCircle(pxy[index * 2 + 0], pxy[index * 2 + 1], 2, paint);
				canvas.drawText(StringFormatter.format(Locale.CHINESE, "%.2f", rightOutline.get(index).north), pxy[index * 2 + 0] + deviceScale, pxy[index * 2 + 1], paint);
			}
		}
		
		{
			double[] pt = new double[2];
			paint.setColor(Color.BLACK);
			
			// Section text labels for the result mileage are centred slightly left of their
			// projected points.
			ArrayList textList = buildTextLabels(stakeResult.getMileage());
			for (int index = 0; index < textList.size(); ++index) {
				tagNodeText node = (tagNodeText)textList.get(index);
				
				pt[0] = node.getNorth();
				pt[1] = node.getEast();
				
				float[] pxy = screenTransform.project(pt);
				canvas.drawText(node.getName(), pxy[0] - 4 * deviceScale, pxy[1] + deviceScale, paint);
			}
			
			// The centreline design point is marked in red and labelled with the formatted stake
			// mileage.
			pt[0] = getVtcSectionDesignHeight(stakeResult.getMileage());
			pt[1] = 0;
			float[] pxy = screenTransform.project(pt);
			paint.setColor(Color.RED);
			canvas.drawCircle(pxy[0], pxy[1], 2, paint);
			
			MileageType mileageType = AppContext.getInstance().getMileageType();
			canvas.drawText(mileageType.format(NumberParser.round(stakeResult.getMileage())), pxy[0] - 6 * deviceScale, pxy[1] - 3 * deviceScale, paint);
		}
		
		//
		// 绘制设计高到高程数点的直线
		//
		Point p1 = screenTransform.toScreen(stakeResult.getDesignHgt() - stakeResult.getDetalH(), stakeResult.getOffset());
		Point p2 = screenTransform.toScreen(stakeResult.getDesignHgt(), stakeResult.getOffset());
		paint.setColor(Color.rgb(0xff, 0x00, 0xff));
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		
		// 绘制当前数点
		paint.setColor(Color.RED);
		canvas.drawCircle(p1.x, p1.y, 2, paint);
		
		// 绘制头标志
		canvas.drawCircle(p1.x, p1.y, deviceScale * 5.0f, paint);
		
		return true;
	}
	
	public void drawOverlay(Canvas canvas, xyhCoord position, double compassDegree) {
		if (GetElementCount() < 0)
			return;
		
		MapProjector mapModule = MapProjector.getInstance();
		
		// Same 240 px width scaling as the section view.
		float deviceScale = (float)(canvas.getWidth() / 240D);
		Paint  paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(deviceScale * 8.0f);
		
		// The visible screen area is converted to a world rectangle so the base class only returns
		// nodes inside it. toDistance(5) converts 5 screen pixels into a world tolerance.
		double[] rect = mapModule.screenRectToWorld(canvas.getClipBounds());
		tagRect rangeRect = new tagRect();
		rangeRect.setDMinN(rect[0]);
		rangeRect.setDMinE(rect[1]);
		rangeRect.setDMaxN(rect[2]);
		rangeRect.setDMaxE(rect[3]);
		
		VectorNodeNE nodes = new VectorNodeNE();
		
		// The assist line is drawn only for an offset larger than 0.01. The nodes vector is reused
		// for the alignment below.
		if (Math.abs(assistLineOffset) > 0.01) {
			GetAssistRoadNodeList(rangeRect, assistLineOffset, mapModule.toDistance(5.0f), nodes);
			
			if (nodes.size() > 0) {
				// 绘制CAD辅助线
				paint.setColor(Color.GRAY);
				double[] pts = new double[(int)(nodes.size() * 2)];
				int pos = 0;
				
				for (int index = 0; index < nodes.size(); ++index) {
					tagNodeNE node = nodes.get(index);
					
					pts[pos++] = node.getNorth();
					pts[pos++] = node.getEast();
				}
				
				float[] pxy = mapModule.project(pts);
				for (int i1 = 2; i1 < pxy.length; i1 += 2)
					canvas.drawLine(pxy[i1 - 2], pxy[i1 - 1], pxy[i1], pxy[i1 + 1], paint);
			}
		}
		
		GetNodeList(rangeRect, mapModule.toDistance(5.0f), nodes);
		if (nodes.size() > 0) {
			// 绘制线路
			paint.setColor(Color.RED);
			double[] pts = new double[(int)(nodes.size() * 2)];
			int pos = 0;
			
			for (int index = 0; index < nodes.size(); ++index) {
				tagNodeNE node = nodes.get(index);
				
				pts[pos++] = node.getNorth();
				pts[pos++] = node.getEast();
			}
			
			float[] pxy = mapModule.project(pts);
			for (int i1 = 2; i1 < pxy.length; i1 += 2)
				canvas.drawLine(pxy[i1 - 2], pxy[i1 - 1], pxy[i1], pxy[i1 + 1], paint);
		}
		
		// 绘制桩点名称
		paint.setColor(Color.RED);
		double[] pt = new double[2];
		VectorNodeText textList = new VectorNodeText();
		
		// Stake names are drawn at their points. The current node is skipped here because it is
		// labelled separately below, and the first label also shows the start mileage.
		GetNodeTextList(textList, true, false, false);
		for (int index = 0; index < textList.size(); ++index) {
			tagNodeText node = textList.get(index);
			if (currentNode != null && currentNode.getName().compareTo(node.getName()) == 0)
				continue;
			
			pt[0] = node.getNorth();
			pt[1] = node.getEast();
			
			float[] pxy = mapModule.project(pt);
			canvas.drawCircle(pxy[0], pxy[1], 2, paint);
			
			MileageType mileageType = AppContext.getInstance().getMileageType();
			String s = StringFormatter.format(Locale.CHINESE, "%s", node.getName());
			if (index == 0)
				s += StringFormatter.format(Locale.CHINESE, "(%s)", mileageType.format(NumberParser.round(GetStartMileage())));
			canvas.drawText(s, pxy[0] + deviceScale * 2, pxy[1] + deviceScale * 2, paint);
		}
		
		// In transect and skew-bridge modes, a black line is drawn across the road at the target
		// mileage. It is drawn only when exactly two points project, which is four screen values.
		if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
			paint.setColor(Color.BLACK);
			
			GetSkewBridgeNodeList(GetTargetMileage(), transectLength, GetOffsetAngle(), nodes);
			
			// 绘制斜线
			double[] pts = new double[(int)nodes.size() * 2];
			for (int i = 0; i < nodes.size(); ++i) {
				tagNodeNE node = nodes.get(i);
				
				pts[i * 2 + 0] = node.getNorth();
				pts[i * 2 + 1] = node.getEast();
			}
			float[] pxy = mapModule.project(pts);
			if (pxy != null && pxy.length == 4)
				canvas.drawLine(pxy[0], pxy[1], pxy[2], pxy[3], paint);
		} else if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
			if (stakeResult == null || stakeResult.getOffset() >= 1e9)
				;
		}
			
		// 绘制当前数点
		if (currentNode != null) {
			Point screenPt = mapModule.toScreen(currentNode.getNorth(), currentNode.getEast());
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(screenPt.x, screenPt.y, 3, paint);
			
			paint.setColor(Color.rgb(0xff, 0x00, 0x00));
			paint.setTextSize(10 * deviceScale);
			
			String label = currentNode.getName();
			// Names that start with an uppercase letter are shown as "mileage(name)"; other names
			// are shown as they are.
			if (!label.isEmpty() && (label.charAt(0) >= 'A' && label.charAt(0) <= 'Z')) {
				String mileageText = AppContext.getInstance().getMileageType().format(currentNode.getMileage());
				label = StringFormatter.format(Locale.CHINESE, "%s(%s)", mileageText, currentNode.getName());
			}
			
			canvas.drawText(label, screenPt.x + deviceScale * 2, screenPt.y + deviceScale * 2, paint);
		}
		
		// 绘制当前点
		if (stakeResult != null) {
			// The target is the measured position plus the result's north and east deltas. The pin
			// bitmap is drawn there and a magenta line links it to the measured position.
			Point pts2 = mapModule.toScreen(stakeNorth + stakeResult.getDetalN(), stakeEast + stakeResult.getDetalE());
			
			paint.setColor(Color.rgb(0xff, 0x00, 0x00));
			Bitmap bitmap = BitmapFactory.decodeResource(LicenseManager.getMainActivity().getResources(), R.drawable.red_48);
			
			// Integer truncation: a deviceScale of 3 gives 1, and below 2 it gives 0, which
			// removes the pin and label offsets.
			int scaleInt = (int)(deviceScale / 2.0f);
			canvas.drawBitmap(bitmap, pts2.x - scaleInt * 5, pts2.y - bitmap.getHeight() + scaleInt * 7, paint);
			
			paint.setColor(Color.rgb(0xff, 0x00, 0xff));
			Point p = mapModule.toScreen(stakeNorth, stakeEast);
			canvas.drawLine(p.x, p.y, pts2.x, pts2.y, paint);
			
			MapOverlayPainter.drawHeadingMarker(canvas, position, compassDegree);
			
			// 到达提示
			double promptRange = StakeoutRoadConfig.getInstance().getPromptRange();
			// The prompt starts within three times the prompt range. For example, a range of 0.5
			// starts it at a distance under 1.5. Message 6 is sent once on entering, message 7
			// once on leaving, and message 10 on every draw within 0.020.
			if (3.0 * promptRange - stakeResult.getDistance() > 1e-4) {
				if (GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT || GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE){
					drawSkewBridge(canvas);
				} else {
					// The rings are drawn at 1, 2 and 3 times the prompt range around the target.
					float radius = mapModule.toScreenLength(promptRange);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(pts2.x, pts2.y, radius, paint);
					canvas.drawCircle(pts2.x, pts2.y, radius * 2, paint);
					canvas.drawCircle(pts2.x, pts2.y, radius * 3, paint);
				}
				
				if (!reachedNotified) {
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(6);
					reachedNotified = true;
				}
				
				if (stakeResult.getDistance() <= 0.020)
					SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(10);
			} else if (reachedNotified) {
				SurveyMessageManager.getInstance().dispatchStakeoutIfEnabled(7);
				reachedNotified = false;
			}
			
			canvas.drawText(StringFormatter.format(Locale.CHINESE, "(%.3f)", stakeResult.getMileage()), pts2.x, pts2.y + scaleInt * 16, paint);
		}
	}

	/**
	 * 绘制斜桥模式的放样界面
	 * @param canvas
	 */
	private void drawSkewBridge(Canvas canvas){
		// Prompt ranges below 0.010 draw no bands.
		double radius = StakeoutRoadConfig.getInstance().getPromptRange();
		if (radius < 0.010)
			return;
		
		MapProjector mapModule = MapProjector.getInstance();
		Paint  paint = new Paint();
		paint.setColor(Color.rgb(0x00, 0x9e, 0xdb));
		paint.setAntiAlias(true);
		
		VectorNodeNE nodes = new VectorNodeNE();
		if (!GetSkewBridgeNodeList(GetTargetMileage(), transectLength, GetOffsetAngle(), nodes))
			return;
		
		// GetSkewBridgeNodeList returning true is taken to mean nodes holds at least the two end
		// points of the transect line.
		tagNodeNE startNode = nodes.get(0);
		tagNodeNE endNode = nodes.get(1);
		// atan2(ΔE, ΔN) gives the bearing from north. Adding or subtracting 90° gives the two
		// perpendicular directions in which the bands are offset.
		double angle = Math.atan2(endNode.getEast() - startNode.getEast(), endNode.getNorth() - startNode.getNorth());
		double startAngle = angle - Math.PI / 2.0;
		double endAngle = angle + Math.PI / 2.0;
		
		Point pt1 = new Point();
		Point pt2 = new Point();
		// Three lines parallel to the transect are drawn on each side, at 1, 2 and 3 times the
		// range.
		for (int i = 0; i < 3; ++i) {
			double startNorth = startNode.getNorth() + Math.cos(startAngle) * radius * (i + 1);
			double startEast = startNode.getEast()	 + Math.sin(startAngle) * radius * (i + 1);
			double endNorth = endNode.getNorth() + Math.cos(startAngle) * radius * (i + 1);
			double endEast = endNode.getEast()	 + Math.sin(startAngle) * radius * (i + 1);
			
			pt1 = mapModule.toScreen(startNorth, startEast);
			pt2 = mapModule.toScreen(endNorth, endEast);
			
			canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paint);
			
			startNorth = startNode.getNorth() + Math.cos(endAngle) * radius * (i + 1);
			startEast = startNode.getEast() + Math.sin(endAngle) * radius * (i + 1);
			endNorth = endNode.getNorth() + Math.cos(endAngle) * radius * (i + 1);
			endEast = endNode.getEast() + Math.sin(endAngle) * radius * (i + 1);
			
			pt1 = mapModule.toScreen(startNorth, startEast);
			pt2 = mapModule.toScreen(endNorth, endEast);
			canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, paint);
		}
	}

	/**
	 * Defaults are set before the file is read, so a missing file or tag leaves these values.
	 * pegOffset, autoSelect and the section shape are not reset here.
	 */
	public boolean loadConfig() {
		pegInterval = 50;
		transectLength = 25;
		mileage = 0;
		assistLineOffset = 0;
		roadThickness = 0;
		SetMileageBound(false, 0, 100);
		
		String szFilePath = ProjectManager.getInstance().getConfigDir() + "/Stakeout_Roadway.cfg";
		File file = new File(szFilePath);
		
		// Returns false only when the file is missing or cannot be opened. A parse error is
		// printed, the values read so far are kept, and the result is still true.
		if (!file.exists())
			return false;
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		InputStream Filecfg = null;
		try {
			Filecfg = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if(Filecfg == null){
			return false;
		}

		boolean useMileageBound = false;
		double usMinMileage = 0;
		double usMaxMileage = 0;
		
		try {
			xmlPullParser.setInput(Filecfg, "UTF-8");
			int evtType = xmlPullParser.getEventType();
			String tagName = "";
			String value = "";

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				// The last start tag is remembered so the text that follows it can be routed to
				// the right setting.
				case XmlPullParser.START_TAG:
					tagName = xmlPullParser.getName();
					break;
				case XmlPullParser.TEXT:
					// A bare newline between tags does not overwrite the last value.
					if (!xmlPullParser.getText().equals("\n"))
						value = xmlPullParser.getText();

					if (tagName.equals("PegCalculateMode")) {
						SetMakeType(eMakeType.swigToEnum(NumberParser.parseInt(value)));
					} else if (tagName.equals("PegCalInterval")){
						pegInterval = NumberParser.parseDouble(value);
					} else if(tagName.equals("PegOffset")){
						pegOffset = NumberParser.parseDouble(value);
					} else if (tagName.equals("TransectNormalLength")) {
						transectLength = NumberParser.parseDouble(value);
					} else if (tagName.equals("AutoSelectedStakeoutNode")) {
						autoSelect = NumberParser.parseInt(value) == 1;
					} else if (tagName.equals("StakeoutMileage")) {
						mileage = NumberParser.parseDouble(value);
					} else if (tagName.equals("AssistLineOffset")) {
						assistLineOffset = NumberParser.parseDouble(value);
					} else if (tagName.equals("RoadThicknessHeight")) {
						roadThickness = NumberParser.parseDouble(value);
					} else if (tagName.equals("UseMileageBound")) {
						// The three mileage-bound values are collected locally and applied
						// together after parsing, because SetMileageBound takes them as one call.
						useMileageBound = (NumberParser.parseInt(value) == 1);
					} else if (tagName.equals("UseMinMileage")) {
						usMinMileage = NumberParser.parseDouble(value);
					} else if (tagName.equals("UseMaxMileage")) {
						usMaxMileage = NumberParser.parseDouble(value);
					} else if (tagName.equals("RoadConstructRoadWidth")) {
						roadSection.roadWidth = NumberParser.parseDouble(value);
					} else if (tagName.equals("RoadConstructLeftShoulderWidth")) {
						roadSection.leftShoulderWidth = NumberParser.parseDouble(value);
					} else if (tagName.equals("RoadConstructRightShoulderWidth")) {
						roadSection.rightShoulderWidth = NumberParser.parseDouble(value);
					} else if (tagName.equals("RoadConstructLeftSlope")) {
						roadSection.leftSlope = NumberParser.parseDouble(value);
					} else if (tagName.equals("RoadConstructRightSlope")) {
						roadSection.rightSlope = NumberParser.parseDouble(value);
					}
					break;
				default:
					break;
				}
				evtType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			Filecfg.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		SetMileageBound(useMileageBound, usMinMileage, usMaxMileage);
		
		return true;
	}
	
	/**
	 * 存储配置文件
	 */
	public boolean saveConfig() {
		// The same path as loadConfig. The file is deleted and rewritten in full on each save,
		// including every refreshStake.
		String szFilePath = ProjectManager.getInstance().getConfigDir() + "/Stakeout_Roadway.cfg";
		File file = new File(szFilePath);
		
		if (file.exists()) {
			file.delete();
		}
		 
		file.getParentFile().mkdirs();
		FileWriter fw = null;
		try {
			file.createNewFile();
			
			XmlSerializer xmlWriter = Xml.newSerializer();
			XmlTagWriter tagWriter = new XmlTagWriter(xmlWriter);
			fw = new FileWriter(file);
			xmlWriter.setOutput(fw);
			
			tagWriter.startDocument("UTF-8");
			
			tagWriter.startTag("HEAD");
			tagWriter.startTag("Stakeout_RoadwayConfig");
			// A version tag is written, but loadConfig does not read it.
			tagWriter.writeTag("Ver", "1.0.1.1");
			tagWriter.startTag("StakeoutSetting");
			
			tagWriter.writeTag("PegCalculateMode", String.valueOf(GetMakeType().swigValue()));
			tagWriter.writeTag("PegCalInterval", String.valueOf(pegInterval));
			tagWriter.writeTag("PegOffset", String.valueOf(pegOffset));
			tagWriter.writeTag("AutoSelectedStakeoutNode", autoSelect ? "1" : "0");
			tagWriter.writeTag("TransectNormalLength", String.valueOf(transectLength));
			tagWriter.writeTag("StakeoutMileage", String.valueOf(mileage));
			tagWriter.writeTag("AssistLineOffset", String.valueOf(assistLineOffset));
			tagWriter.writeTag("RoadThicknessHeight", String.valueOf(roadThickness));
			
			double[] minMileage = new double[1];
			double[] maxMileage = new double[1];
			// GetMileageBound returns the enabled flag and fills the two one-element arrays with
			// the bounds.
			tagWriter.writeTag("UseMileageBound", GetMileageBound(minMileage, maxMileage) ? "1" : "0");
			tagWriter.writeTag("UseMinMileage", String.valueOf(minMileage[0]));
			tagWriter.writeTag("UseMaxMileage", String.valueOf(maxMileage[0]));
			
			tagWriter.writeTag("RoadConstructRoadWidth", String.valueOf(roadSection.roadWidth));
			tagWriter.writeTag("RoadConstructLeftShoulderWidth", String.valueOf(roadSection.leftShoulderWidth));
			tagWriter.writeTag("RoadConstructRightShoulderWidth", String.valueOf(roadSection.rightShoulderWidth));
			tagWriter.writeTag("RoadConstructLeftSlope", String.valueOf(roadSection.leftSlope));
			// The tag names match the ones loadConfig reads, so a save followed by a load restores
			// these fields.
			tagWriter.writeTag("RoadConstructRightSlope", String.valueOf(roadSection.rightSlope));
			
			tagWriter.endTag("StakeoutSetting");
			tagWriter.endTag("Stakeout_RoadwayConfig");
			tagWriter.endTag("HEAD");
			
			xmlWriter.endDocument();
			xmlWriter.flush();
			
			fw.close();
			
			// The saved file is passed to LicenseManager.scanMediaFile after writing.
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The result is false when the write throws.
		return true;
	}

	/**
	 * True while a stake result exists: draw then paints the position with its heading marker itself.
	 */
	public boolean isPositionHidden() {
		return stakeResult != null;
	}
}
