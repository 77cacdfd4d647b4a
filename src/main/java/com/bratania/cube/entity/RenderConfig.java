/*
 * Holds the shared settings an OverlayRenderer reads on each draw: the document, projection,
 * paint, canvas, optional location source, selected id, and stroke and radius sizes in pixels. The
 * constructor leaves the references null and selectedId at -1, so the config stays not ready until
 * the caller assigns them.
 */
package com.bratania.cube.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.bratania.device.location.LocationManager2;

/**
 * 渲染参数配置
 */
public final class RenderConfig {
    
    //图层
    public CadDocument layer;
        
    //坐标投影
    public PointProjector projection;
        
    //gps数据源
    public LocationManager2 coordSource;
    
    //选中实体ID
    public int selectedId;
    
    //画笔
    public Paint paint;
    
    //画布
    public Canvas canvas;

    //正常绘制时的线宽（默认2）
    public int normalStrokeWidth;
    
    //选中时绘制的线宽（默认3）
    public int selectedStrokeWidth;
    
    //正常绘制时的节点绘制半径（默认5）
    public int normalPointRadius;
    
    //选中时绘制的节点绘制半径（默认7）
    public int selectedPointRadius;
    
    public RenderConfig(){
        layer = null;
        projection = null;
        coordSource = null;
        selectedId = -1;
        paint = null;
        canvas = null;
        normalStrokeWidth = 2;
        selectedStrokeWidth = 3;
        normalPointRadius = 5;
        selectedPointRadius = 7;
    }

    /**
     * 配置是否就绪
     * @return  就绪状态，true就绪，false未就绪
     */
    public boolean isReady(){
        // coordSource is not checked here; without it the renderer still draws, but no entity
        // counts as selected.
        if(layer == null || projection == null || paint == null || canvas == null)
            return false;
        return true;
    }
}
