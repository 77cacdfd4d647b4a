/*
 * Draws the entities of a CadDocument onto an Android Canvas. drawAll walks the entity list under
 * a lock, and drawFeature gives each visible entity vertex circles (except kind 5) and then a
 * shape drawer chosen by its kind. Each drawer projects world coordinates to screen pixels through
 * config.projection before calling Canvas. All drawers share the one Paint in config and set its
 * colour, stroke width and dash effect per entity, so any state one entity leaves carries over
 * unless it is reset. An entity counts as selected when a location source is set and its id equals
 * config.selectedId; it is then drawn wider, and its unfinished shape is stretched to the current
 * location read from config.coordSource.
 */
package com.bratania.cube.entity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.core.calc.GeometryUtils;
import com.bratania.core.Vec2;

import java.util.ListIterator;

/**
 * 叠加渲染器
 * 支持拉伸渲染，节点和直线渲染。
 */
public final class OverlayRenderer {

    //渲染配置
    RenderConfig config;
    
    /**
     * 构造渲染器
     * @param config 配置
     */
    public OverlayRenderer(RenderConfig config) {
        // The config is kept by reference, so later changes to its fields, such as a new canvas or
        // selectedId, apply to the next draw.
        this.config = config;
    }
        
    /**
     * 设置线型
     * @param entity    图形
     * @param config    配置
     */
    private void applyDashStyle(PolylineEntity entity, RenderConfig config){
        // A line type of -1 means the entity has none of its own. The hits value of its getType()
        // entry is used instead, and with no entry the line is solid.
        int lineType = entity.getLineType();
        if(lineType == -1){
            CacheEntry ent = entity.getType();
            if(ent != null){
                lineType = ent.hits;
            }
            else{
                lineType = 0;
            }
        }
        DashPathEffect pathStyle = null;
        // Each array gives alternating on and off lengths in pixels, repeated along the stroke.
        // For example, {10,5} draws 10 pixels and then skips 5, and {2,2,5,2} alternates a 2-pixel
        // dot with a 5-pixel dash.
        switch(lineType){
            case 0: //实线
                break;
            case 1: //长虚线
                pathStyle = new DashPathEffect(new float[]{10,5},0);
                break;
            case 2: //点线
                pathStyle = new DashPathEffect(new float[]{2,2},0);
                break;
            case 3: //点划线
                pathStyle = new DashPathEffect(new float[]{2,2,5,2},0);
                break;
            case 4: //短虚线
                pathStyle = new DashPathEffect(new float[]{5,5},0);
                break;
            default:
                break;
        }
        // Type 0 and any unknown value leave pathStyle null, which clears an effect that an
        // earlier entity left on the shared paint.
        config.paint.setPathEffect(pathStyle);
    }
    
    /**
     * 绘制节点
     * @param feature 图形
     */
    protected void drawCirclePoints(Entity feature) {
        // Draws a stroked circle at each vertex's screen position in the entity's colour; an
        // entity with no vertices draws nothing.
        PointCursor vertices = feature.vertexIterator(true);
        int cnt = vertices.getSize();
        if ( cnt < 1 ) return;

        // Selection needs both a location source and an id match, so with coordSource null no
        // entity is treated as selected, even if selectedId matches.
        boolean canShowCir = config.coordSource != null && (config.selectedId == feature.getEntityId());
        
        int color;
        
        ColorIndex source = new ColorIndex();
        feature.applyStyle(source);
        color = source.getColor();
        // As in the other shape drawers, a colour of -1 is replaced by black before it is set on
        // the paint.
        if(color == -1) color = Color.BLACK;
        
        config.paint.setColor(color);
        config.paint.setStyle(Style.STROKE);
        if (canShowCir) {
            config.paint.setStrokeWidth(config.selectedStrokeWidth);
        }
        else {
            config.paint.setStrokeWidth(config.normalStrokeWidth);
        }
        
        // With the default config, a selected entity's vertex circles have radius 7 instead of 5
        // and stroke width 3 instead of 2.
        float radius = (canShowCir ? config.selectedPointRadius : config.normalPointRadius);
        
        float[] output = new float[2];

        while (vertices.hasNext()) {
            Vertex v = vertices.next();
            // output is reused for every vertex. The projected screen x and y land in output[0]
            // and output[1], and drawCircle reads them at once.
            config.projection.projectPoint(v.getX(), v.getY(), output);
            config.canvas.drawCircle(output[0], output[1], radius, config.paint);
        }
        
        // The normal width is restored after a selected entity, so the next user of the shared
        // paint does not inherit the wider stroke.
        if(canShowCir){
            config.paint.setStrokeWidth(config.normalStrokeWidth);
        }
    }
    
    /**
     * 绘制点标注
     * @param feature 图形
     */
    protected void drawLabelFeature( PointEntity feature ) {
    
    }

    /**
     * 绘制线图形
     * @param feature   图形
     */
    protected void drawLineFeature( PolylineEntity feature){
        // Several modes below read vertices with next() in a fixed order, so the cursor must not
        // be advanced before the switch.
        PointCursor vertices = feature.vertexIterator(true);
        boolean canShowCir = config.coordSource != null && (config.selectedId == feature.getEntityId());
        
        int cnt = vertices.getSize();
        // An unselected line needs two vertices. A selected one can draw with one, because the
        // live location supplies the other end.
        if (!canShowCir && cnt < 2 || canShowCir && cnt < 1) {
            return;
        }
        
        int color;
        
        ColorIndex source = new ColorIndex();
        feature.applyStyle(source);
        color = source.getColor();
        if(color == -1) color = Color.BLACK;
        
        config.paint.setColor(color);
        config.paint.setStyle(Style.STROKE);
        if (canShowCir)
            config.paint.setStrokeWidth(config.selectedStrokeWidth);
        else
            config.paint.setStrokeWidth(config.normalStrokeWidth);
        
        // The dash style is set after colour and width and applies to every mode below, including
        // the square and rectangle outlines.
        applyDashStyle(feature, config);
        
        float[] output = new float[2];

        // Mode 2 draws a square on a diagonal, mode 3 a rectangle from a base edge and a width
        // point, mode 4 a quadrilateral built around the first vertex, and any other mode a
        // polyline.
        switch(feature.getMode()){
            case 2:
            {
                //以两点为对角线的正方形
                int num = canShowCir?6:4;
                // The square has four edges, plus both diagonals when selected. The array holds 4
                // floats per segment plus 4 spare, and only xy.length - 4 floats are drawn: 16
                // floats (4 segments) normally, or 24 floats (6 segments) when selected.
                float[] xy = new float[4*num + 4];
                Vertex tmp = vertices.next();
                Vec2 pt1 = new Vec2(tmp.getX(), tmp.getY()) , pt2 = new Vec2();
                if(!canShowCir){
                    tmp = vertices.next();
                    pt2.set(tmp.getX(), tmp.getY());
                }
                else{
                    xyhCoord coord = config.coordSource.getXyhCoord();
                    // While the entity is selected, the second diagonal end is the live location,
                    // with getDy taken as x and getDx as y. The same order is used everywhere
                    // coordSource is read.
                    pt2.set(coord.getDy(), coord.getDx());
                }
                Vec2 pt3 = new Vec2(), pt4 = new Vec2();
                // pt3 and pt4 are the midpoint of pt1-pt2, plus and minus the half-diagonal turned
                // 90 degrees. For pt1 (0,0) and pt2 (2,0), they are (1,-1) and (1,1), the other
                // two corners of the square.
                pt3.set(0.5*(pt1.x + pt2.x + pt2.y - pt1.y), 0.5*(pt2.y + pt1.y + pt1.x - pt2.x));
                pt4.set(0.5*(pt1.x + pt2.x + pt1.y - pt2.y), 0.5*(pt2.y + pt1.y + pt2.x - pt1.x));
                
                config.projection.projectPoint(pt1.x, pt1.y, output);
                xy[0] = output[0];
                xy[1] = output[1];
                
                xy[4] = output[0];
                xy[5] = output[1];
                if(canShowCir){
                    xy[16] = output[0];
                    xy[17] = output[1];
                }
                
                config.projection.projectPoint(pt4.x, pt4.y, output);
                xy[2] = output[0];
                xy[3] = output[1];
                
                xy[8] = output[0];
                xy[9] = output[1];
                if(canShowCir){
                    xy[20] = output[0];
                    xy[21] = output[1];
                }
                
                config.projection.projectPoint(pt2.x, pt2.y, output);
                xy[10] = output[0];
                xy[11] = output[1];
                
                xy[12] = output[0];
                xy[13] = output[1];
                if(canShowCir){
                    xy[18] = output[0];
                    xy[19] = output[1];
                }
                    
                config.projection.projectPoint(pt3.x, pt3.y, output);
                xy[6] = output[0];
                xy[7] = output[1];
                
                xy[14] = output[0];
                xy[15] = output[1];
                if(canShowCir){
                    xy[22] = output[0];
                    xy[23] = output[1];
                }
                
                // Segments run pt1-pt4, pt1-pt3, pt4-pt2 and pt2-pt3, and when selected also the
                // diagonals pt1-pt2 and pt4-pt3. Each projected point is copied into every slot
                // where a segment starts or ends.
                config.canvas.drawLines(xy, 0, xy.length - 4, config.paint);
                break;
            }
            case 3:
            {
                //以两点为边、第三点定宽的矩形
                int num = cnt < 2 ? 1 : 4;
                // With one vertex, only one segment from it to the live location is stored; with
                // more, four segments form the rectangle. One vertex can reach here only while
                // selected, because the earlier guard returns otherwise.
                float[] xy = new float[4*num + 4];
                boolean valid = true;
                if(cnt < 2){
                    Vertex v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[0] = output[0];
                    xy[1] = output[1];
                    xyhCoord coord = config.coordSource.getXyhCoord();
                    config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
                    xy[2] = output[0];
                    xy[3] = output[1];
                }
                else if(cnt < 3 && !canShowCir){
                    valid = false;
                }
                else{
                    //生成gzp线
                    Vec2 pt1 = new Vec2(), pt2 = new Vec2(), pt3 = new Vec2(), pt4 = new Vec2(), pt5 = new Vec2();
                    
                    Vertex tmp = vertices.next();
                    pt1.set(tmp.getX(), tmp.getY());
                    tmp = vertices.next();
                    pt2.set(tmp.getX(), tmp.getY());
                    
                    // The width point is the third vertex when not selected. When selected it is
                    // always the live location, even if a third vertex exists.
                    if(!canShowCir){                 
                        tmp = vertices.next();
                        pt3.set(tmp.getX(), tmp.getY());
                    }
                    else{
                        xyhCoord coord = config.coordSource.getXyhCoord();
                        pt3.set(coord.getDy(), coord.getDx());
                    }
                    
                    Line gzp = new Line();
                    // When setFromPoints returns false, valid stays false and the shape is not
                    // drawn.
                    valid = gzp.setFromPoints(pt1, pt2);
                    if(valid){
                        //得到平行线1
                        Line lineP1 = new Line(gzp);
                        // lineP1 is a copy of the base line moved to pass through pt3. The far
                        // corners pt5 and pt4 come from its reflectPoint of pt1 and pt2.
                        lineP1.passThrough(pt3);
                        
                        //得到平行线2
                        lineP1.reflectPoint(pt1, pt5);
                        lineP1.reflectPoint(pt2, pt4);
                        // The closed outline is pt1-pt2, pt2-pt4, pt4-pt5, pt5-pt1, written into
                        // floats 0-15 of the 20-float array.
                        config.projection.projectPoint(pt1.x, pt1.y, output);
                        xy[0] = output[0];
                        xy[1] = output[1];
                        xy[14] = output[0];
                        xy[15] = output[1];
                        
                        config.projection.projectPoint(pt2.x, pt2.y, output);
                        xy[2] = output[0];
                        xy[3] = output[1];
                        xy[4] = output[0];
                        xy[5] = output[1];

                        config.projection.projectPoint(pt4.x, pt4.y, output);
                        xy[6] = output[0];
                        xy[7] = output[1];
                        xy[8] = output[0];
                        xy[9] = output[1];
                        
                        config.projection.projectPoint(pt5.x, pt5.y, output);
                        xy[10] = output[0];
                        xy[11] = output[1];
                        xy[12] = output[0];
                        xy[13] = output[1];
                    }
                }
                if(valid){
                    config.canvas.drawLines(xy, 0, xy.length - 4, config.paint);
                }
                break;
            }
            case 4:
            {
                //以起点为中心的四边形
                int num = cnt < 2 ? 1 : 4;
                // Buffer sizes and the one-vertex preview work as in mode 3, and two unselected
                // vertices again draw nothing.
                float[] xy = new float[4*num + 4];
                boolean valid = true;
                if(cnt < 2){
                    Vertex v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[0] = output[0];
                    xy[1] = output[1];
                    xyhCoord coord = config.coordSource.getXyhCoord();
                    config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
                    xy[2] = output[0];
                    xy[3] = output[1];
                }
                else{
                    //不足三点且非拉伸状态时不绘制
                    if(cnt < 3 && !canShowCir){
                        valid = false;
                    }
                    else{
                        //生成gzp线
                        Vec2 pt1 = new Vec2(), pt2 = new Vec2(), pt3 = new Vec2(), pt4 = new Vec2(), pt5 = new Vec2();
                        Vec2 pt6 = new Vec2(), pt7 = new Vec2(), pt8 = new Vec2(), pt9 = new Vec2();
                        Vertex tmp = vertices.next();
                        pt1.set(tmp.getX(), tmp.getY());
                        tmp = vertices.next();
                        pt2.set(tmp.getX(), tmp.getY());
                        
                        if(!canShowCir){       
                            tmp = vertices.next();
                            pt3.set(tmp.getX(), tmp.getY());
                        }
                        else{
                            xyhCoord coord = config.coordSource.getXyhCoord();
                            pt3.set(coord.getDy(), coord.getDx());
                        }
                        
                        Line gzp = new Line();
                        valid = gzp.setFromPoints(pt1, pt2);
                        if(valid){
                            //过起点作gzp的垂线b
                            Line b = new Line(gzp);
                            // b is a copy of the base line turned by perpendicularThrough at pt1.
                            // The next call overwrites pt3 in place with its reflectPoint on b, so
                            // the original width point is no longer available afterwards.
                            b.perpendicularThrough(pt1);
                            
                            //得到C点对称点C2
                            b.reflectPoint(pt3, pt3);
                            
                            //终点绕起点旋转180度
                            pt4.set(GeometryUtils.rotatePointX(pt2.x, pt2.y, pt1.x, pt1.y, Math.cos(Math.PI), Math.sin(Math.PI))
                                    , GeometryUtils.rotatePointY(pt2.x, pt2.y, pt1.x, pt1.y, Math.cos(Math.PI), Math.sin(Math.PI)));
                            
                            //C2绕起点旋转180度
                            pt5.set(GeometryUtils.rotatePointX(pt3.x, pt3.y, pt1.x, pt1.y, Math.cos(Math.PI), Math.sin(Math.PI))
                                    , GeometryUtils.rotatePointY(pt3.x, pt3.y, pt1.x, pt1.y, Math.cos(Math.PI), Math.sin(Math.PI)));
                            
                            // pt4 and pt5 above are pt2 and the reflected pt3 rotated about pt1,
                            // using the cos and sin of Math.PI. In double arithmetic sin(PI) is a
                            // tiny nonzero value, not exactly 0, so the results can differ from an
                            // exact half turn by rounding. temp and lineP2 are copies of b moved
                            // through pt2 and through pt4.
                            Line temp = new Line(b);
                            temp.passThrough(pt2);
                            //得到平行线2
                            Line lineP2 = new Line(b);
                            lineP2.passThrough(pt4);
                            // The corners pt6, pt7, pt8 and pt9 come from reflecting the two width
                            // points on the lines through pt2 and pt4. They are drawn as the loop
                            // pt6-pt7-pt8-pt9-pt6.
                            temp.reflectPoint(pt3, pt6);
                            temp.reflectPoint(pt5, pt7);
                            lineP2.reflectPoint(pt5, pt8);
                            lineP2.reflectPoint(pt3, pt9);
                            config.projection.projectPoint(pt6.x, pt6.y, output);
                            xy[0] = output[0];
                            xy[1] = output[1];
                            xy[14] = output[0];
                            xy[15] = output[1];
                            
                            config.projection.projectPoint(pt7.x, pt7.y, output);
                            xy[2] = output[0];
                            xy[3] = output[1];
                            xy[4] = output[0];
                            xy[5] = output[1];

                            config.projection.projectPoint(pt8.x, pt8.y, output);
                            xy[6] = output[0];
                            xy[7] = output[1];
                            xy[8] = output[0];
                            xy[9] = output[1];
                            
                            config.projection.projectPoint(pt9.x, pt9.y, output);
                            xy[10] = output[0];
                            xy[11] = output[1];
                            xy[12] = output[0];
                            xy[13] = output[1];
                        }
                    }
                }
                if(valid){
                    config.canvas.drawLines(xy, 0, xy.length - 4, config.paint);
                }
                break;
            }
            default:
            {
                //闭合且非拉伸时首尾相连
                boolean completed = !canShowCir && feature.isClosed();
                
                // An open line has one segment fewer than it has vertices. One segment is added
                // when the line is closed and unselected (back to the first vertex) or when it is
                // selected (out to the live location).
                int num = cnt - 1;
                num = completed || canShowCir ? num + 1 : num; 
                // The 4 spare floats take the unused start point of the last vertex in the open
                // case. For 3 open vertices, num is 2 and the array has 12 floats; v2's start
                // lands at floats 8-9, and only floats 0-7 are drawn.
                float[] xy = new float[4*num + 4];

                int i = 0;
                while (vertices.hasNext()) {
                    Vertex v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[4 * i + 0] = output[0];
                    xy[4 * i + 1] = output[1];
                    // Vertex i starts segment i and ends segment i-1, and vertex 0 also fills the
                    // end of the last segment. That end closes a closed line and is overwritten by
                    // later writes otherwise. For 3 closed vertices num is 3, giving v0-v1, v1-v2
                    // and v2-v0.
                    if(i == 0){
                        xy[4 * num - 2] = output[0];
                        xy[4 * num - 1] = output[1];
                    }
                    else{
                        xy[4 * i - 2] = output[0];
                        xy[4 * i - 1] = output[1];
                    }
                    ++i;
                }
                // When selected, the last segment's end is replaced by the live location, so the
                // preview runs from the last vertex to it. With one vertex this is the only
                // segment.
                if(canShowCir){
                    xyhCoord coord = config.coordSource.getXyhCoord();
                    config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
                    xy[4 * num - 2] = output[0];
                    xy[4 * num - 1] = output[1];
                }
                
                config.canvas.drawLines(xy, 0, xy.length - 4, config.paint);
            }
            break;
        }
    
        if(canShowCir)
            config.paint.setStrokeWidth(config.normalStrokeWidth);
    }
    
    /**
     * 绘制圆：圆心半径圆、三点圆
     * @param feature   图形
     */
    private void drawPointFeature(CrEntity feature){

        // Draws a circle from a centre and a radius point (mode 0) or through three points (other
        // modes). While selected, the live location stands in for the missing last point.
        PointCursor vertices = feature.vertexIterator(true);
        boolean canShowCir = config.coordSource != null && (config.selectedId == feature.getEntityId());
        
        int cnt = vertices.getSize();
        // An unselected circle needs getMinVertices() vertices; a selected one needs only one.
        if (!canShowCir && cnt < feature.getMinVertices() || canShowCir && cnt < 1) {
            return;
        }
        
        int color;
        ColorIndex source = new ColorIndex();
        feature.applyStyle(source);
        color = source.getColor();
        if(color == -1) color = Color.BLACK;
        
        config.paint.setColor(color);
        config.paint.setStyle(Style.STROKE);
        if(canShowCir)
            config.paint.setStrokeWidth(config.selectedStrokeWidth);
        else
            config.paint.setStrokeWidth(config.normalStrokeWidth);
        
        float[] xy, output = new float[2];
        Vertex v ;
        
        switch(feature.getMode()){
            case 0:
            {
                //圆心和半径点确定的圆
                xy = new float[8];
                v = vertices.next();
                config.projection.projectPoint(v.getX(), v.getY(), output);
                xy[0] = output[0];
                xy[1] = output[1];
                
                // With a single vertex, the radius point is the live location.
                if(cnt == 1){
                    xyhCoord coord = config.coordSource.getXyhCoord();
                    config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
                    xy[2] = output[0];
                    xy[3] = output[1];
                }
                else {
                    v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[2] = output[0];
                    xy[3] = output[1];
                }
                // The radius is measured in screen pixels between the projected points: a centre
                // at (100,100) and an edge at (103,104) give 5. When both offsets are within 1
                // pixel, a single point is drawn instead.
                float l = (float) Math.abs(xy[2] - xy[0]);
                float h = (float) Math.abs(xy[3] - xy[1]);
                if(l > 1.0f || h > 1.0f){
                    float r = (float) Math.sqrt(l*l+h*h);
                    config.canvas.drawCircle(xy[0], xy[1], r, config.paint);
                }
                else{
                    config.canvas.drawPoint(xy[0], xy[1], config.paint);
                }
            }
            break;
            default:
                //三点圆
                xy = new float[8];
                // With one vertex, only the segment from it to the live location is drawn, as a
                // first preview of the three-point circle.
                if(cnt == 1){
                    v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[0] = output[0];
                    xy[1] = output[1];
                    
                    xyhCoord coord = config.coordSource.getXyhCoord();
                    config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
                    xy[2] = output[0];
                    xy[3] = output[1];
                    
                    config.canvas.drawLines(xy, 0, 4, config.paint);
                }
                else{
                    v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[0] = output[0];
                    xy[1] = output[1];
                    
                    v = vertices.next();
                    config.projection.projectPoint(v.getX(), v.getY(), output);
                    xy[2] = output[0];
                    xy[3] = output[1];
                    
                    // The third point is the third vertex, or the live location whenever the
                    // entity is selected.
                    if(!canShowCir){
                        v = vertices.next();
                        config.projection.projectPoint(v.getX(), v.getY(), output);
                    }
                    else{
                        xyhCoord coord = config.coordSource.getXyhCoord();
                        config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
                    }
                    
                    xy[4] = output[0];
                    xy[5] = output[1];
                    
                    // ThreePointCircle works on the projected screen coordinates in xy[0..5], so
                    // its centre and radius go to the canvas unchanged. Nothing is drawn when it
                    // reports the points invalid, and a radius of at most 1 pixel becomes a point.
                    ThreePointCircle three = new ThreePointCircle();
                    three.setPoints(xy);
                    if(three.valid){
                        if(three.radius > 1.0){
                            config.canvas.drawCircle((float) three.center.x, (float) three.center.y, 
                                (float) three.radius, config.paint);
                        }
                        else{
                            config.canvas.drawPoint((float) three.center.x, (float) three.center.y, 
                                config.paint);
                        }
                    }
                    
                    if(canShowCir)
                        config.paint.setStrokeWidth(config.normalStrokeWidth);
                }   
                break;
        }
        if(canShowCir)
            config.paint.setStrokeWidth(config.normalStrokeWidth);
    }
    
    /**
     * 渲染圆弧
     * @param feature   图形
     */
    protected void drawArcFeature(ArcEntity feature){

        PointCursor vertices = feature.vertexIterator(true);
        boolean canShowCir = config.coordSource != null && (config.selectedId == feature.getEntityId());
        
        int cnt = vertices.getSize();
        // Three vertices are needed unless the entity is selected, when one is enough. With one
        // vertex a segment to the live location is drawn; otherwise an arc is drawn through the
        // first two vertices and the third vertex or the live location.
        if (!canShowCir && cnt < 3 || canShowCir && cnt < 1) {
            return;
        }
        

        int color;
        ColorIndex source = new ColorIndex();
        feature.applyStyle(source);
        color = source.getColor();
        if(color == -1) color = Color.BLACK;
        
        config.paint.setColor(color);
        config.paint.setStyle(Style.STROKE);
        if(canShowCir)
            config.paint.setStrokeWidth(config.selectedStrokeWidth);
        else
            config.paint.setStrokeWidth(config.normalStrokeWidth);
        
        float[] xy, output = new float[2];
        Vertex v ;
                
        if(cnt == 1){
            xy = new float[4];
            v = vertices.next();
            config.projection.projectPoint(v.getX(), v.getY(), output);
            xy[0] = output[0];
            xy[1] = output[1];
            
            xyhCoord coord = config.coordSource.getXyhCoord();
            config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
            xy[2] = output[0];
            xy[3] = output[1];
            
            config.canvas.drawLines(xy, 0, 4, config.paint);
        }
        else{
            xy = new float[6];
            v = vertices.next();
            config.projection.projectPoint(v.getX(), v.getY(), output);
            xy[0] = output[0];
            xy[1] = output[1];    
            v = vertices.next();
            config.projection.projectPoint(v.getX(), v.getY(), output);
            xy[2] = output[0];
            xy[3] = output[1];
            
            if(!canShowCir){
                v = vertices.next();
            config.projection.projectPoint(v.getX(), v.getY(), output);
            }
            else{
            xyhCoord coord = config.coordSource.getXyhCoord();
            config.projection.projectPoint(coord.getDy(), coord.getDx(), output);
            }
            
            xy[4] = output[0];
            xy[5] = output[1];
            
            // ThreePointArc fits the three projected points and gives centre, radius, start angle
            // in radians, sweep and direction. When valid, the arc is drawn on the square box
            // around its circle.
            ThreePointArc threeArc = new ThreePointArc();
            threeArc.setPoints(xy);
            if(threeArc.valid){

                float left = (float) (threeArc.center.x - threeArc.radius);
                float top = (float) (threeArc.center.y - threeArc.radius);
                float right = (float) (threeArc.center.x + threeArc.radius);
                float bottom = (float) (threeArc.center.y + threeArc.radius);
                // Canvas angles are in degrees, so the radians are converted: a start of PI/2
                // becomes 90. A clockwise arc gets a negative sweep, which turns the drawing the
                // other way.
                float start = (float) (threeArc.startAngle * 180.0 / Math.PI);
                float sweep = (float) (threeArc.getSweep() * 180.0 / Math.PI);
                sweep = threeArc.clockwise ? -sweep : sweep;

                // The float-argument drawArc exists from API 21 (Lollipop); older devices use the
                // RectF overload with the same box. useCenter false draws the open curve without
                // radii.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    config.canvas.drawArc(left, top, right, bottom, start, sweep, false, config.paint);
                }
                else{
                    RectF t = new RectF(left, top, right, bottom);
                    config.canvas.drawArc(t, start, sweep, false, config.paint);
                }
            }
            if(canShowCir)
                config.paint.setStrokeWidth(config.normalStrokeWidth);
        }
    }
    
    /**
     * Draws the bitmap onto its four world corner points. It returns without drawing when the
     * bitmap or the transform is null, or when there are not exactly four corners.
     */
    private void drawImageFeature( ImageEntity feature ) {
        Bitmap bitmap = feature.getBitmap();
        Matrix matrix = feature.getTransform();
        
        if (bitmap == null || matrix == null)
            return;
        
        Vec2[] worldCoords = feature.getCornerPoints();
        
        if (worldCoords == null || worldCoords.length != 4)
            return;
        
        ColorIndex source = new ColorIndex();
        feature.applyStyle(source);
        int color = source.getColor();
        if(color == -1) color = Color.BLACK;
        
        config.paint.setColor(color);
        config.paint.setStyle(Style.STROKE);
        
        // The corners are projected into one 8-float array, holding x then y for each corner in
        // order, which is the layout passed to MatrixFit.
        float[] projPoint = new float[2];
        float[] corners = new float[8];
        for (int i = 0; i < 4; ++i) {
            config.projection.projectPoint(worldCoords[i].x, worldCoords[i].y, projPoint);
            corners[2 * i + 0] = projPoint[0];
            corners[2 * i + 1] = projPoint[1];
        }
        
        // The bitmap is drawn with the matrix that MatrixFit.fitGridMatrix builds from its width,
        // its height and the projected corners. A null result skips the draw.
        Matrix fitMatrix = MatrixFit.fitGridMatrix(bitmap.getWidth(), bitmap.getHeight(), corners);
        if (fitMatrix == null)
            return;
        config.canvas.drawBitmap(bitmap, fitMatrix, config.paint);
    }
    
    /**
     * 根据实体类型选择渲染接口
     * @param feature   图形
     */
    protected void drawFeature(Entity feature){
        // Any exception from one entity is printed and swallowed here, so drawAll goes on with the
        // next entity.
        try{
            if(!feature.isVisible()) return;
            
            // The dash effect is cleared first because only drawLineFeature sets it, and the
            // shared paint would otherwise carry the last line's dashes into vertex circles,
            // circles and arcs.
            config.paint.setPathEffect(null);
            int geoKind = feature.getKind();
            // Vertex circles are drawn for every kind except 5, and before the shape, so the
            // shape's stroke lies on top of them.
            if (geoKind != 5) {
                drawCirclePoints(feature);
            }
            // Kinds 1 to 5 choose the label, polyline, circle, arc and image drawers, and any
            // other kind gets only vertex circles. A cast that does not match the object throws
            // ClassCastException, which the catch below prints.
            switch(geoKind){
                case 1:
                    drawLabelFeature((PointEntity)feature);
                    break;
                case 2:
                    drawLineFeature((PolylineEntity)feature);
                    break;
                case 3:
                    drawPointFeature((CrEntity)feature);
                    break;
                case 4:
                    drawArcFeature((ArcEntity)feature);
                    break;
                case 5:
                    drawImageFeature((ImageEntity)feature);
                    break;
                default:
                    break;
            }
        }
        catch(Exception e){
            // Printing and swallowing the exception keeps one bad entity from stopping the rest of
            // the pass.
            e.printStackTrace();
        }
    }
    
    /**
     * 绘制实体
     */
    public void drawAll(){
        
        // Nothing is drawn until layer, projection, paint and canvas are all set; the location
        // source is optional.
        if(!config.isReady()) return;
        
        EntityManager entityMgr = config.layer.getEntities();
        
        // Holding the entity list's lock keeps out other code that synchronizes on the same list
        // while it is walked.
        synchronized(entityMgr.getEntities()) {
            if (entityMgr == null || entityMgr.getCount() == 0)
                return;
                
            // Entities are drawn in the order the iterator returns them, so later ones paint over
            // earlier ones.
            ListIterator<Entity> it = entityMgr.listIterator(true);
            try {
                while (it.hasNext()) {
                    Entity feature = it.next();
                    drawFeature(feature);
                }
            }
            catch (Exception e) {
                // If the iteration itself fails, the rest of the list is skipped for this pass;
                // per-entity errors are already caught in drawFeature.
                e.printStackTrace();
            }
        }
    }

}
