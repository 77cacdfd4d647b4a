/*
 * Keeps project-wide context as static fields visible to the whole package: point source, survey
 * task, projection context, coordinate system document, and the selected list index and row. reset
 * returns the four objects to null and both indices to -1.
 */
package com.bratania.project.data;

import com.bratania.cube.export.GpsColumnIndex;
import com.bratania.cube.export.PointColumnIndex;
import com.bratania.cube.entity.CadDocument;
import com.bratania.datum.ProjectionContext;

/**
 * 业务工程状态管理类
 */
class ProjectState {
    // 点源
    static PointColumnIndex pointSource = null;

    // 任务单
    static GpsColumnIndex surveyTask = null;

    // 投影环境
    static ProjectionContext dataSource = null;

    // 坐标系统
    static CadDocument coordSystem = null;

    // 列表选中索引
    static int selectedIndex = -1;

    // 列表选中行
    static int selectedRow = -1;

    public static void reset() {
        // 点源
        pointSource = null;

        // 任务单
        surveyTask = null;

        // 投影环境
        dataSource = null;

        // 坐标系统
        coordSystem = null;

        selectedIndex = -1;
        selectedRow = -1;
    }
}
