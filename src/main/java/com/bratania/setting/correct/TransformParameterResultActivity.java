/*
 * Shows a read-only summary of the coordinate system held by CoordConvertManager. It covers the
 * ellipsoid, the projection, and the seven-parameter, four-parameter, height-fitting,
 * vertical-balancing and correction groups. onCreate inflates the layout, bindViews looks up every
 * TextView, and showParameters reads one CoordinateSystem_Parameter and fills the views group by
 * group. That order is required because the fields stay null until bindViews runs. Lengths pass
 * through NumberParser.toDisplayLength and angles through AngleConverter.formatAngle. All other
 * numbers are printed with fixed decimal places under Locale.CHINESE, so the text does not follow
 * the device locale.
 */
package com.bratania.setting.correct;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.CoordConvertManager;
import com.bratania.cube.R;
import com.bratania.project.ProjectionNames;

import java.util.Locale;

public class TransformParameterResultActivity extends GeoBaseActivity
{
    /**
     * Ellipsoid views: the name plus the two values read from the ellipsoid parameter, assigned in
     * bindViews.
     */
    private TextView ellipsoidName,ellipsoidDa,ellipsoidDf;

    /**
     * Projection views; the angle fields among them are filled through AngleConverter and the
     * distance fields through NumberParser.toDisplayLength.
     */
    private TextView projectionType,centralMeridian,
            falseEasting,falseNorthing,scaleFactor,
            projectionHeight,referenceLatitude,
            parallel1,parallel2;

    /**
     * Value views for the five transform groups; each group begins with a use/not-use label filled
     * from that group's getBUse flag.
     */
    private TextView sevenUse,sevenMode,
            sevenDx,sevenDy,sevenDz,
            sevenRx,sevenRy,sevenRz,sevenScale,
            fourUse,fourCx,fourCy,fourCa,fourCk,fourOrgx,fourOrgy,
            heightFittingUse,
            heightA0,heightA1,heightA2,heightA3,heightA4,heightA5,heightX0,heightY0,
            verticalUse,verticalDdH,verticalNorthSlope,verticalEastSlope,verticalOrgx,verticalOrgy,
            correctUse,correctDdx,correctDdy,correctDdh
            ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before bindViews, because findViewById only finds these ids once the
        // gps_parm layout is inflated.
        setContentView(R.layout.gps_parm);
        bindViews();
        // Relies on bindViews having assigned every field; calling it earlier would hit null
        // TextViews.
        showParameters();

        Button button1=(Button) findViewById(R.id.button1);
        button1.setOnClickListener(new CloseResultListener(this));
    }

    /**
     * Pairs each field with a numbered view id in gps_parm. The ids are not in group order:
     * vertical balancing uses textView102 to 112 while correction uses textView85 to 91. That
     * pairing exists only here, so it must be kept in step with the layout when either changes.
     */
    private void bindViews() {
        ellipsoidName=(TextView) findViewById(R.id.textView4);
        ellipsoidDa=(TextView) findViewById(R.id.textView6);
        ellipsoidDf=(TextView) findViewById(R.id.textView8);

        projectionType=(TextView) findViewById(R.id.textView11);
        centralMeridian=(TextView) findViewById(R.id.textView13);
        falseEasting=(TextView) findViewById(R.id.textView15);
        falseNorthing=(TextView) findViewById(R.id.textView17);
        scaleFactor=(TextView) findViewById(R.id.textView19);
        projectionHeight=(TextView) findViewById(R.id.textView21);
        referenceLatitude=(TextView) findViewById(R.id.textView25);
        parallel1=(TextView) findViewById(R.id.textView27);
        parallel2=(TextView) findViewById(R.id.textView29);

        sevenUse=(TextView) findViewById(R.id.textView32);
        sevenMode=(TextView) findViewById(R.id.textView34);
        sevenDx=(TextView) findViewById(R.id.textView36);
        sevenDy=(TextView) findViewById(R.id.textView38);
        sevenDz=(TextView) findViewById(R.id.textView40);
        sevenRx=(TextView) findViewById(R.id.textView42);
        sevenRy=(TextView) findViewById(R.id.textView44);
        sevenRz=(TextView) findViewById(R.id.textView46);
        sevenScale=(TextView) findViewById(R.id.textView48);

        fourUse=(TextView) findViewById(R.id.textView51);
        fourCx=(TextView) findViewById(R.id.textView53);
        fourCy=(TextView) findViewById(R.id.textView55);
        fourCa=(TextView) findViewById(R.id.textView57);
        fourCk=(TextView) findViewById(R.id.textView59);
        fourOrgx=(TextView) findViewById(R.id.textView61);
        fourOrgy=(TextView) findViewById(R.id.textView63);

        heightFittingUse=(TextView) findViewById(R.id.textView66);
        heightA0=(TextView) findViewById(R.id.textView68);
        heightA1=(TextView) findViewById(R.id.textView70);
        heightA2=(TextView) findViewById(R.id.textView72);
        heightA3=(TextView) findViewById(R.id.textView74);
        heightA4=(TextView) findViewById(R.id.textView76);
        heightA5=(TextView) findViewById(R.id.textView78);
        heightX0=(TextView) findViewById(R.id.textView80);
        heightY0=(TextView) findViewById(R.id.textView82);

        verticalUse=(TextView) findViewById(R.id.textView102);
        verticalDdH=(TextView) findViewById(R.id.textView104);
        verticalNorthSlope=(TextView) findViewById(R.id.textView106);
        verticalEastSlope=(TextView) findViewById(R.id.textView108);
        verticalOrgx=(TextView) findViewById(R.id.textView110);
        verticalOrgy=(TextView) findViewById(R.id.textView112);

        correctUse=(TextView) findViewById(R.id.textView85);
        correctDdx=(TextView) findViewById(R.id.textView87);
        correctDdy=(TextView) findViewById(R.id.textView89);
        correctDdh=(TextView) findViewById(R.id.textView91);
    }

    public void showParameters()
    {
        // Every value on the screen comes from this one parameter object; calling showParameters
        // again rereads it and overwrites the texts.
        CoordinateSystem_Parameter par=CoordConvertManager.getInstance().GetCalculateCoordinateSystem();

        CoordinateSystem_EllipsoidParameter ell=par.getEllipsoidPar();
        ellipsoidName.setText(ell.getStrName());
        // Da is treated as a length and converted for display, while Df is printed by
        // String.valueOf with no rounding or conversion.
        ellipsoidDa.setText(String.valueOf(NumberParser.toDisplayLength(ell.getDa())));
        ellipsoidDf.setText(String.valueOf(ell.getDf()));

        CoordinateSystem_ProjectParameter pj=par.getProjectPar();

        int nType = pj.getNType();
        // A name from ProjectionNames takes priority. Only unsupported types fall back to the enum
        // switch, and an enum value with no case there leaves the view's text as it was.
        if (ProjectionNames.isSupported(nType)) {
            String name = ProjectionNames.getShortName(nType);
            projectionType.setText(name);
        } else {
            switch (CoordinateSystem_ProjectType.swigToEnum(nType)) {
                case ProjectType_GAUSS:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_gaussian);
                    break;
                case ProjectType_UTM:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_utm);
                    break;
                case ProjectType_TM:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_tm);
                    break;
                case ProjectType_STERE:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_stereo);
                    break;
                case ProjectType_STEREA:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_stereoa);
                    break;
                case ProjectType_Mercator:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_Mercator);
                    break;
                case ProjectType_Lambert_1:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_Lambert_1);
                    break;
                case ProjectType_Lambert_2:
                    projectionType.setText(com.bratania.cube.R.string.spinner_item_projection_type_Lambert_2);
                    break;
            }
        }
        // The central meridian passes 2 as the last formatAngle argument, while the latitude
        // fields below pass 4 and the four-parameter rotation passes 6.
        centralMeridian.setText(AngleConverter.formatAngle(pj.getDCentralMeridian(),2,2));
        // False easting and northing are lengths, converted and then shown with four decimals.
        falseEasting.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(pj.getDTx())));
        falseNorthing.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(pj.getDTy())));
        scaleFactor.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  pj.getDTK()));
        // Projection height is converted like the other lengths but, unlike them, is shown with
        // six decimals.
        projectionHeight.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  NumberParser.toDisplayLength(pj.getDProjectionHeight())));
        referenceLatitude.setText(AngleConverter.formatAngle(pj.getDReferenceLatitude(),2,4));
        parallel1.setText(AngleConverter.formatAngle(pj.getDParallel1(),2,4));
        parallel2.setText(AngleConverter.formatAngle(pj.getDParallel2(),2,4));


        CoordinateSystem_SevenParameter seven=par.getSevenPar();
        // The same use/not-use pattern repeats for each of the five transform groups.
        if(seven.getBUse())
        {
            sevenUse.setText(R.string.string_use);
        }
        else
        {
            sevenUse.setText(R.string.string_not_use);
        }
        // Modes 0, 1 and 2 map to the same three strings, in the same order, as the seven-mode
        // spinner in TransformParameterSettingActivity. Any other value leaves the text unchanged.
        switch(seven.getNMode())
        {
            case 0:
                sevenMode.setText(R.string.spinner_item_7parameter_mode_bursa);
                break;
            case 1:
                sevenMode.setText(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                break;
            case 2:
                sevenMode.setText(R.string.spinner_item_7parameter_mode_helmert);
                break;
        }

        sevenDx.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayLength(seven.getDdX())));
        sevenDy.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayLength(seven.getDdY())));
        sevenDz.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayLength(seven.getDdZ())));

        // Rotations are shown multiplied by 3600; for example, a stored 0.0005 is displayed as
        // 1.8000000000.
        String rx=StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  seven.getDRX()*3600);
        String ry=StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  seven.getDRY()*3600);
        String rz=StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  seven.getDRZ()*3600);
        sevenRx.setText(rx);
        sevenRy.setText(ry);
        sevenRz.setText(rz);

        // The range check applies only in mode 0; the other two modes never colour the rotations.
        if(0==seven.getNMode())
        {
            // The test r*60 > 1 means |r| > 1/60, which is a displayed value above 60. A stored
            // 0.02 shows as 72.0000000000 and turns red, while 0.01 shows 36.0000000000 and keeps
            // its colour.
            if(Math.abs(seven.getDRX()*60)>1)sevenRx.setTextColor(Color.RED);
            if(Math.abs(seven.getDRY()*60)>1)sevenRy.setTextColor(Color.RED);
            if(Math.abs(seven.getDRZ()*60)>1)sevenRz.setTextColor(Color.RED);
        }

        // Scale is shown multiplied by one million; for example, a stored 0.0000025 is displayed
        // as 2.50000000000000.
        sevenScale.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.14f",  seven.getDK()*1000000));

        CoordinateSystem_FourParameter fourParameter=par.getFourPar();
        if(fourParameter.getBUse())
        {
            fourUse.setText(R.string.string_use);
        }
        else
        {
            fourUse.setText(R.string.string_not_use);
        }
        // Cx and Cy are offsets converted as lengths; Ca goes through formatAngle, and Ck is
        // printed unscaled with 14 decimals, unlike the seven-parameter scale above.
        fourCx.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayLength(fourParameter.getDCx())));
        fourCy.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayLength(fourParameter.getDCy())));
        fourCa.setText(AngleConverter.formatAngle(fourParameter.getDCa(),2,6));
        fourCk.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.14f", fourParameter.getDCk()));
        // The four-parameter origin is a length pair shown with four decimals.
        fourOrgx.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(fourParameter.getDOrgx())));
        fourOrgy.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(fourParameter.getDOrgy())));

        CoordinateSystem_HeightFittingParameter heightFitting=par.getHeightFittingPar();
        if(heightFitting.getBUse())
        {
            heightFittingUse.setText(R.string.string_use);
        }
        else
        {
            heightFittingUse.setText(R.string.string_not_use);
        }
        // The fitting coefficients are printed raw, with no length conversion. A0 gets six
        // decimals, A1 and A2 ten, and A3 to A5 fourteen.
        heightA0.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.6f", heightFitting.getA0()));
        heightA1.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.10f", heightFitting.getA1()));
        heightA2.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.10f", heightFitting.getA2()));
        heightA3.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.14f", heightFitting.getA3()));
        heightA4.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.14f", heightFitting.getA4()));
        heightA5.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.14f", heightFitting.getA5()));

        // Only the fitting origin X0/Y0 passes through the length conversion.
        heightX0.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(heightFitting.getX0())));
        heightY0.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(heightFitting.getY0())));

        CoordinateSystem_VerticalBalancingParameter vertical=par.getVerPar();
        if(vertical.getBUse())
        {
            verticalUse.setText(R.string.string_use);
        }
        else
        {
            verticalUse.setText(R.string.string_not_use);
        }
        // The height offset is a length and is converted; the two slopes that follow are not.
        verticalDdH.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(vertical.getDdH())));
        // The slopes are unitless, so they are printed as stored, unlike the offsets.
        verticalNorthSlope.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", vertical.getDNorthSlope()));
        verticalEastSlope.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", vertical.getDEastSlope()));
        // The vertical-balancing origin is converted and formatted the same way as the
        // four-parameter origin.
        verticalOrgx.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(vertical.getDOrgx())));
        verticalOrgy.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(vertical.getDOrgy())));

        // The correction group holds three offsets, and all of them are converted as lengths and
        // shown with four decimals.
        CoordinateSystem_CorrectParameter correct=par.getCorrectPar();
        if(correct.getBUse())
        {
            correctUse.setText(R.string.string_use);
        }
        else
        {
            correctUse.setText(R.string.string_not_use);
        }
        correctDdx.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(correct.getDdx())));
        correctDdy.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(correct.getDdy())));
        correctDdh.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.4f", NumberParser.toDisplayLength(correct.getDdh())));
    }
}
