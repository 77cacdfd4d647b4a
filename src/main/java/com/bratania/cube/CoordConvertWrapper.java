/*
 * Adapts the library's CCoordinateConvert so that geodetic-to-plane conversion and its inverse can
 * use the project's own stereo projection. Only BLHToxyh and xyhToBLH add logic. When
 * LicenseManager.isVersionAtLeast(4) holds and the system from
 * CoordinateSystemManager.getInstance().getParameterFile() reports isStereoProject, that system
 * converts the pair and the superclass is skipped. Every other method forwards straight to the
 * superclass, including the similarly named BLH2xyh and xyh2BLH. The parameter setters and getters
 * keep their state in CCoordinateConvert.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.XYZCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.LicenseManager;
import com.bratania.project.CoordinateSystemManager;

public class CoordConvertWrapper extends CCoordinateConvert {

    /**
     * Initialization goes through the superclass only; the stereo decision is not stored here but
     * read from CoordinateSystemManager on each conversion.
     */
    @Override
    public void InitializeParameter() {
        super.InitializeParameter();
    }

    @Override
    public void SetCoordinateSystem(CoordinateSystem_Parameter newval) {
        super.SetCoordinateSystem(newval);
    }

    @Override
    public void SetSouceEllipsoid(CoordinateSystem_EllipsoidParameter newval) {
        super.SetSouceEllipsoid(newval);
    }

    @Override
    public CoordinateSystem_EllipsoidParameter GetSouceEllipsoid() {
        return super.GetSouceEllipsoid();
    }

    @Override
    public void SetDestinationEllipsoid(CoordinateSystem_EllipsoidParameter newval) {
        super.SetDestinationEllipsoid(newval);
    }

    @Override
    public CoordinateSystem_EllipsoidParameter GetDestinationEllipsoid() {
        return super.GetDestinationEllipsoid();
    }

    @Override
    public void SetProjection(CoordinateSystem_ProjectParameter newval) {
        super.SetProjection(newval);
    }

    @Override
    public CoordinateSystem_ProjectParameter GetProjection() {
        return super.GetProjection();
    }

    @Override
    public void SetFourParameter(CoordinateSystem_FourParameter newval) {
        super.SetFourParameter(newval);
    }

    @Override
    public CoordinateSystem_FourParameter GetFourParameter() {
        return super.GetFourParameter();
    }

    @Override
    public void SetSevenParameter(CoordinateSystem_SevenParameter newval) {
        super.SetSevenParameter(newval);
    }

    @Override
    public CoordinateSystem_SevenParameter GetSevenParameter() {
        return super.GetSevenParameter();
    }

    @Override
    public void SetVerticalBalancingPar(CoordinateSystem_VerticalBalancingParameter newval) {
        super.SetVerticalBalancingPar(newval);
    }

    @Override
    public CoordinateSystem_VerticalBalancingParameter GetVerticalBalancingPar() {
        return super.GetVerticalBalancingPar();
    }

    @Override
    public void SetHeightFittingPar(CoordinateSystem_HeightFittingParameter newval) {
        super.SetHeightFittingPar(newval);
    }

    @Override
    public CoordinateSystem_HeightFittingParameter GetHeightFittingPar() {
        return super.GetHeightFittingPar();
    }

    @Override
    public void SetCorrectPar(CoordinateSystem_CorrectParameter newval) {
        super.SetCorrectPar(newval);
    }

    @Override
    public CoordinateSystem_CorrectParameter GetCorrectPar() {
        return super.GetCorrectPar();
    }

    @Override
    public void SetGeoidPar(CoordinateSystem_GeoidPar newval) {
        super.SetGeoidPar(newval);
    }

    @Override
    public CoordinateSystem_GeoidPar GetGeoidPar() {
        return super.GetGeoidPar();
    }

    /**
     * Returns the superclass's boolean result unchanged.
     */
    @Override
    public boolean SetGeoidFile(String filePath) {
        return super.SetGeoidFile(filePath);
    }

    /**
     * Example: with a version below 4 the superclass runs; with version 4 or above and
     * isStereoProject false it still runs; only when both hold does the coordinate system's
     * convertBlhToXyh handle the pair instead.
     */
    @Override
    public void BLHToxyh(BLHCoord blhCoord, xyhCoord xyhCoord) {
        // support stereo projection
        if (LicenseManager.isVersionAtLeast(4)) {
            // The license check comes first, so on lower versions CoordinateSystemManager is never
            // consulted. The parameter file is fetched on every call rather than cached, so a
            // change of project coordinate system takes effect on the next conversion.
            CubeCoordinateSystem coordSys = CoordinateSystemManager.getInstance().getParameterFile();
            if (coordSys.isStereoProject()) {
                coordSys.convertBlhToXyh(blhCoord, xyhCoord);
                // Returning here keeps the superclass projection from also running on the stereo
                // path and overwriting the result.
                return;
            }
        }

        super.BLHToxyh(blhCoord, xyhCoord);
    }

    @Override
    public void xyhToBLH(xyhCoord xyhCoord, BLHCoord blhCoord) {
        // support stereo projection
        if (LicenseManager.isVersionAtLeast(4)) {
            // Mirrors BLHToxyh under the same two conditions, so both directions agree on which
            // projection applies for a given license and project.
            CubeCoordinateSystem coordSys = CoordinateSystemManager.getInstance().getParameterFile();
            if (coordSys.isStereoProject()) {
                coordSys.convertXyhToBlh(xyhCoord, blhCoord);
                return;
            }
        }

        super.xyhToBLH(xyhCoord, blhCoord);
    }

    /**
     * Forwarded unchanged; the stereo branch is not applied to BLH-to-BLH, XYZ or xyh-to-xyh
     * transforms.
     */
    @Override
    public void BLHToBLH(BLHCoord blhCoord, BLHCoord blhCoord2) {
        super.BLHToBLH(blhCoord, blhCoord2);
    }

    @Override
    public void BLHToBLH_2(BLHCoord blhCoord, BLHCoord blhCoord2) {
        super.BLHToBLH_2(blhCoord, blhCoord2);
    }

    @Override
    public void XYZToXYZ(XYZCoord xyzCoord, XYZCoord xyzCoord2) {
        super.XYZToXYZ(xyzCoord, xyzCoord2);
    }

    @Override
    public void XYZToXYZ_2(XYZCoord xyzCoord, XYZCoord xyzCoord2) {
        super.XYZToXYZ_2(xyzCoord, xyzCoord2);
    }

    /**
     * BLH2xyh and xyh2BLH bypass the stereo check entirely, so a caller that must honour stereo
     * projection has to use BLHToxyh or xyhToBLH instead.
     */
    @Override
    public void BLH2xyh(BLHCoord blhCoord, xyhCoord xyhCoord) {
        super.BLH2xyh(blhCoord, xyhCoord);
    }

    @Override
    public void xyh2BLH(xyhCoord xyhCoord, BLHCoord blhCoord) {
        super.xyh2BLH(xyhCoord, blhCoord);
    }

    @Override
    public void xyh2xyh(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh(xyhCoord, xyhCoord2);
    }

    /**
     * Each xyh2xyh variant pairs with a Back form taking the same argument types, and both only
     * forward to the superclass.
     */
    @Override
    public void xyh2xyhBack(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyhBack(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByFourPar(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByFourPar(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByFourParBack(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByFourParBack(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByCorrectPar(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByCorrectPar(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByCorrectParBack(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByCorrectParBack(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByHeightFittingPar(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByHeightFittingPar(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByHeightFittingParBack(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByHeightFittingParBack(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByVerticalBalancingPar(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByVerticalBalancingPar(xyhCoord, xyhCoord2);
    }

    @Override
    public void xyh2xyh_ByVerticalBalancingParBack(xyhCoord xyhCoord, xyhCoord xyhCoord2) {
        super.xyh2xyh_ByVerticalBalancingParBack(xyhCoord, xyhCoord2);
    }

}
