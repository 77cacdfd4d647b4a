/*
 * Road design item kinds, from ROAD_ITEM_TYPE_NULL to ROAD_ITEM_TYPE_SLOPE, with ordinals
 * following declaration order.
 */
package com.bratania.survey.activity_road;

enum RoadItemType {
	ROAD_ITEM_TYPE_NULL,
	ROAD_ITEM_TYPE_SCISSION,
	ROAD_ITEM_TYPE_FLAT_CURVE,
	ROAD_ITEM_TYPE_VERTICAL_CURVE,
	ROAD_ITEM_TYPE_CROSS_SECTION,
	ROAD_ITEM_TYPE_ULTRAL_HEIGHT,
	ROAD_ITEM_TYPE_ULTRAL_WIDTH,
	ROAD_ITEM_TYPE_SLOPE
}
