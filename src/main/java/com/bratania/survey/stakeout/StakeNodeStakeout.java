/*
 * Builds and serves stake nodes along the geology line currently selected in GeologyLineStakeout,
 * using the inherited point-stakeout storage and calculation. generateNodes must run first: it
 * copies the current line into line and fills the node list, and both insertNodeAt and the mileage
 * and offset figures in calculate rely on that. advanceStake and retreatStake move the geology
 * selection back or forward and rebuild the nodes. advanceStake also selects the node nearest the
 * last calculated position. Node spacing follows makeType and interval, which by default give
 * whole multiples of 50.
 */
package com.bratania.survey.stakeout;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.cube.config.AppContext;

public class StakeNodeStakeout extends StakeoutPointManager {
	// 定义类的唯一实例
	private static StakeNodeStakeout instance = null;
	// 当前加样间隔的类型
	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	// 当前设计间隔
	private double interval = 50.0;
	// 当前的北、东
	private double north = 0.0;
	private double east = 0.0;
	private double height = 0.0;
	// 当前的直线
	private tagPolylineItem line = null;

	// 获取类的唯一实例
	public static StakeNodeStakeout getInstance() {
		if (instance == null)
			instance = new StakeNodeStakeout();

		return instance;
	}

	// 获取直线
	public tagPolylineItem getLine() {
		return line;
	}

	// 重载计算函数，计算当前点对应的里程、偏距及到起终点的距离
	@Override
	public tagStakeResult calculate(double north, double east, double height) {
		// Stored so that advanceStake can pick the nearest node after the nodes are rebuilt.
		this.north = north;
		this.east = east;
		this.height = height;

		// The inherited result comes from the base calculation. Line figures are added only when
		// that succeeded and a line has been generated.
		result = super.calculate(north, east, height);

		// 依据当前的点做里程和偏距计算
		if ((result != null) && (line != null)) {
			// 首先计算直线相对于当前点的相对方向
			double dTopoAzimuth = NumberParser.azimuth(line.getStartNorth(), line.getStartEast(), line.getEndNorth(),
					line.getEndEast());
			double dRelAzimuth = NumberParser.azimuth(line.getStartNorth(), line.getStartEast(), north, east)
					- dTopoAzimuth;
			// Wraps the angle into (0, 360]; an exact 0 becomes 360, which has the same sine and
			// cosine.
			if (dRelAzimuth <= 0) {
				dRelAzimuth += 360;
			}

			// 然后依据平距和相对方向角计算得到纵向和横向偏移量
			double dDist = Math.sqrt((line.getStartNorth() - north) * (line.getStartNorth() - north)
					+ (line.getStartEast() - east) * (line.getStartEast() - east));
			// Along and across components from the line start. For line azimuth 0, a point 10 away
			// at azimuth 30 gives dOffset 8.66 and dOffsetV 5, so the mileage is the start mileage
			// plus 8.66.
			double dOffset = dDist * Math.cos((dRelAzimuth * Math.PI) / 180);
			double dOffsetV = dDist * Math.sin((dRelAzimuth * Math.PI) / 180);

			// 数据填值
			result.setMileage(line.getMileage() + dOffset);
			result.setOffset(dOffsetV);
			// Straight-line distances from the position to both ends of the line.
			result.setStartDistance(NumberParser.distance(north, east, line.getStartNorth(), line.getStartEast()));
			result.setEndDistance(NumberParser.distance(north, east, line.getEndNorth(), line.getEndEast()));
		}

		return result;
	}

	@Override
	public boolean hasCurrentNode() {
		// Depends only on a geology line being selected, not on any node having been generated.
		return (GeologyLineStakeout.getInstance().getCurrentItem() != null);
	}

	// 向前推进
	public void advanceStake() {
		// Moves to the lower geology index, rebuilds its nodes and selects the node nearest the
		// last position given to calculate. Nothing changes at the first line.
		if (GeologyLineStakeout.getInstance().previous()) {
			generateNodes();

			setCurrentIndex(this.GetLatestStakeNode(north, east));
		}
	}

	// 向后退
	public void retreatStake() {
		// Moves to the higher geology index and rebuilds its nodes; no node is selected here.
		if (GeologyLineStakeout.getInstance().next())
			generateNodes();
	}

	// 设置生成类型
	public void setMakeType(eMakeType type) {
		makeType = type;
	}

	// 设置生成时候的设计间隔
	public void setInterval(double value) {
		interval = value;
	}

	// 获取生成类型
	public eMakeType getMakeType() {
		return makeType;
	}

	// 获取生成时候的设计间隔
	public double getInterval() {
		return interval;
	}

	// 生成节点
	public void generateNodes() {
		// 先清空所有的节点数据
		reset();

		// Copied once, so the loops run with the settings read at the start.
		eMakeType iMakeType = makeType;
		double dInteval = interval;
		// 获取当前断面的直线
		line = GeologyLineStakeout.getInstance().getCurrentItem();
		// With no geology line selected, the node list stays empty after the reset and line
		// becomes null. That turns off the extra figures in calculate and makes insertNodeAt do
		// nothing.
		if (line == null)
			return;

		MileageType mileageType = AppContext.getInstance().getMileageType();
		double dInMark;// 线内里程，从当前直线的起点计算

		// 添加起点，记录方位等信息
		tagStakeNode newNode = new tagStakeNode();
		// The start node always comes first and is named by its formatted mileage.
		newNode.setMileage(line.getMileage());
		newNode.setAzimuth(line.getAzimuth());
		newNode.setNorth(line.getStartNorth());
		newNode.setEast(line.getStartEast());
		newNode.setHeight(line.getStartHeight());
		newNode.setName(mileageType.format(NumberParser.toDisplayValue(newNode.getMileage())));
		AddStakeNodeItem(newNode);

		// 如果是固定间隔加桩，则先找到里程0轴
		if (iMakeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			// 找到0轴
			dInMark = 0;
			while (dInMark > dInteval) {
				dInMark -= dInteval;
			}

			// 找到距离起点不远的一个整里程
			while (dInMark <= line.getMileage()) {
				dInMark += dInteval;
			}

			dInMark = dInMark - line.getMileage();// 第一个点的直线内里程

			// 依次添加节点
			while (dInMark < (line.getLength() - 0.0001)) {
				newNode = new tagStakeNode();

				newNode.setMileage(line.getMileage() + dInMark);
				newNode.setAzimuth(line.getAzimuth());
				double dLradian = (line.getAzimuth() * Math.PI) / 180;// 转换为弧度
				// Positions run from the start point along the azimuth, with north using the
				// cosine and east the sine. Height is interpolated linearly between the two end
				// heights by the in-line distance.
				newNode.setNorth(line.getStartNorth() + (dInMark * Math.cos(dLradian)));// 北
				newNode.setEast(line.getStartEast() + (dInMark * Math.sin(dLradian)));// 东
				// 高程按起终点线性内插
				newNode.setHeight(line.getStartHeight()
						+ ((line.getEndHeight() - line.getStartHeight()) * dInMark / line.getLength()));
				newNode.setName(mileageType.format(NumberParser.toDisplayValue(newNode.getMileage())));
				AddStakeNodeItem(newNode);

				// 里程数累加
				dInMark += dInteval;// 累加线内里程
			}

			// 最后一个点
			newNode = new tagStakeNode();

			// The end node always closes the list, so every line yields at least its start and end
			// nodes.
			newNode.setMileage(line.getMileage() + line.getLength());
			newNode.setAzimuth(line.getAzimuth());
			newNode.setNorth(line.getEndNorth());
			newNode.setEast(line.getEndEast());
			newNode.setHeight(line.getEndHeight());
			newNode.setName(mileageType.format(NumberParser.toDisplayValue(newNode.getMileage())));
			AddStakeNodeItem(newNode);
		} else {// 否则
			// 均匀设计间隔添加加桩点
			dInMark = dInteval;// 这样第一个点就不会是起点了

			double dRadian = (line.getAzimuth() * Math.PI) / 180;// 转换为弧度

			// 依次添加节点
			while (dInMark < (line.getLength() - 0.0001)) {
				newNode = new tagStakeNode();

				newNode.setMileage(line.getMileage() + dInMark);
				newNode.setAzimuth(line.getAzimuth());
				newNode.setNorth(line.getStartNorth() + (dInMark * Math.cos(dRadian)));// 北
				newNode.setEast(line.getStartEast() + (dInMark * Math.sin(dRadian)));// 东
				// 高程计算
				newNode.setHeight(line.getStartHeight()
						+ ((line.getEndHeight() - line.getStartHeight()) * dInMark / line.getLength()));
				newNode.setName(mileageType.format(NumberParser.toDisplayValue(newNode.getMileage())));
				// 添加一个节点
				AddStakeNodeItem(newNode);

				// 里程数累加
				dInMark += dInteval;// 累加线内里程
			}

			// 最后一个点
			newNode = new tagStakeNode();

			newNode.setMileage(line.getMileage() + line.getLength());
			newNode.setAzimuth(line.getAzimuth());
			newNode.setNorth(line.getEndNorth());
			newNode.setEast(line.getEndEast());
			newNode.setHeight(line.getEndHeight());
			newNode.setName(mileageType.format(NumberParser.toDisplayValue(newNode.getMileage())));
			AddStakeNodeItem(newNode);
		}
	}

	// 增加节点
	public void insertNodeAt(double n) {
		// Needs generateNodes to have set line first.
		if (line == null)
			return;

		MileageType mileageType = AppContext.getInstance().getMileageType();

		tagStakeNode node = new tagStakeNode();
		// Walks the nodes in list order and expects ascending mileage. An existing node within
		// 0.0001 of n is simply selected; otherwise the new node goes before the first node with a
		// larger mileage. Nodes 120, 150, 200, 220 with n = 170 insert at index 2. A mileage
		// beyond the last node adds nothing.
		for (int i = 0; i < GetStakeNodeCount(); i++) {
			GetStakeNodeItem(i, node);

			if (Math.abs(node.getMileage() - n) < 0.0001) {
				setCurrentIndex(i);
				break;
			} else if (n < node.getMileage()) {
				// The position lies n minus the start mileage along the line from its start,
				// extrapolated when n is below the start. Height is interpolated as in
				// generateNodes.
				double dbInLMark = n - line.getMileage();// 线内里程

				// 插入节点
				node = new tagStakeNode();

				node.setMileage(n);
				node.setAzimuth(line.getAzimuth());
				double dbAL = (line.getAzimuth() * Math.PI) / 180;// 转换为弧度
				node.setNorth(line.getStartNorth() + (dbInLMark * Math.cos(dbAL)));// 北
				node.setEast(line.getStartEast() + (dbInLMark * Math.sin(dbAL)));// 东
				// 高程按起终点线性内插
				node.setHeight(line.getStartHeight()
						+ ((line.getEndHeight() - line.getStartHeight()) * dbInLMark / line.getLength()));
				node.setName(mileageType.format(NumberParser.toDisplayValue(node.getMileage())));
				// The node is inserted at i and selected, and the loop ends right after.
				AddStakeNodeItem(node, i);

				setCurrentIndex(i);
				break;
			}
		}
	}

	// 增加一个节点，用户自定义等情况
	public void addNode(String strName, double mileage, double north, double east, double height) {
		// No azimuth is set on a user node.
		tagStakeNode node = new tagStakeNode();

		node.setMileage(mileage);
		node.setName(strName);
		node.setNorth(north);
		node.setEast(east);
		node.setHeight(height);

		// 添加一个节点
		int nIndex = addNode(node);
		// 设置当前点号为该点
		if (nIndex != -1)
			setCurrentIndex(nIndex);
	}
}
