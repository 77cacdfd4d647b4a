/*
 * Subclass of the library's coordinate system parameter set in which every override only forwards
 * to the superclass. It therefore stores, returns and initializes each parameter group exactly as
 * the parent does, and adds no state, validation or defaults of its own.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;

public class CubeCoordinateSystemParameter extends CoordinateSystem_Parameter
{
    /**
     * The name is passed through unchanged, including null, with no trimming or checks.
     */
    @Override
    public void setStrName(String str)
    {
        super.setStrName(str);
    }

    @Override
    public String getStrName()
    {
        return super.getStrName();
    }

    @Override
    public void setITRFPar(CoordinateSystem_ITRFParameter ITRFPar)
    {
        super.setITRFPar(ITRFPar);
    }

    @Override
    public CoordinateSystem_ITRFParameter getITRFPar()
    {
        return super.getITRFPar();
    }

    @Override
    public void setEllipsoidPar(CoordinateSystem_EllipsoidParameter EllipsoidPar)
    {
        super.setEllipsoidPar(EllipsoidPar);
    }

    @Override
    public CoordinateSystem_EllipsoidParameter getEllipsoidPar()
    {
        return super.getEllipsoidPar();
    }

    /**
     * The projection group set here holds the type code that CubeCoordinateSystem reads through
     * getNType to decide isStereoProject and which converter to use.
     */
    @Override
    public void setProjectPar(CoordinateSystem_ProjectParameter ProjectPar)
    {
        super.setProjectPar(ProjectPar);
    }

    @Override
    public CoordinateSystem_ProjectParameter getProjectPar()
    {
        return super.getProjectPar();
    }

    /**
     * The group object itself is handed to the superclass, so any later change a caller makes to
     * it depends on how the parent stores it.
     */
    @Override
    public void setSevenPar(CoordinateSystem_SevenParameter SevenPar)
    {
        super.setSevenPar(SevenPar);
    }

    @Override
    public CoordinateSystem_SevenParameter getSevenPar()
    {
        return super.getSevenPar();
    }

    @Override
    public void setFourPar(CoordinateSystem_FourParameter FourPar)
    {
        super.setFourPar(FourPar);
    }

    @Override
    public CoordinateSystem_FourParameter getFourPar()
    {
        return super.getFourPar();
    }

    @Override
    public void setVerPar(CoordinateSystem_VerticalBalancingParameter VerPar)
    {
        super.setVerPar(VerPar);
    }

    @Override
    public CoordinateSystem_VerticalBalancingParameter getVerPar()
    {
        return super.getVerPar();
    }

    @Override
    public void setHeightFittingPar(CoordinateSystem_HeightFittingParameter HeightFittingPar)
    {
        super.setHeightFittingPar(HeightFittingPar);
    }

    @Override
    public CoordinateSystem_HeightFittingParameter getHeightFittingPar()
    {
        return super.getHeightFittingPar();
    }

    @Override
    public void setCorrectPar(CoordinateSystem_CorrectParameter CorrectPar)
    {
        super.setCorrectPar(CorrectPar);
    }

    @Override
    public CoordinateSystem_CorrectParameter getCorrectPar()
    {
        return super.getCorrectPar();
    }

    /**
     * Like every setter here, this adds no range or consistency check against the other groups.
     */
    @Override
    public void setGeoidPar(CoordinateSystem_GeoidPar GeoidPar)
    {
        super.setGeoidPar(GeoidPar);
    }

    @Override
    public CoordinateSystem_GeoidPar getGeoidPar()
    {
        return super.getGeoidPar();
    }

    /**
     * Initialization is entirely the superclass's, so any reset of the groups follows the parent's
     * defaults.
     */
    @Override
    public void Initialize()
    {
        super.Initialize();
    }
}
