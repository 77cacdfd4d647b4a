/*
 * Turns an entity kind code and subtype into a localized button label from string resources, and
 * checks that a kind code lies in the range 1 to 5.
 */
package com.bratania.cube.entity;

import android.content.Context;

import com.bratania.cube.R;

public final class EntityTypes
{

    /**
     * Kind 1 is the point entity, 2 the polyline with subtypes 0 to 4 matching PolylineEntity
     * modes, and 5 the image entity. An unmatched pair leaves res_id at -1, so kind 3 with subtype
     * 2 returns "?".
     */
    public static String getTypeLabel(Context context, int kind, int subtype)
    {
        int res_id = -1;
        switch (kind) {
        case 1:
            if (subtype == 0) {
                res_id = R.string.ent_typeforbtn_point;
            }
            break;
        case 2:
            if (subtype == 0) {
                res_id = R.string.ent_typeforbtn_pline;
            } else if (subtype == 1) {
                res_id = R.string.ent_typeforbtn_parcel;
            } else if (subtype == 2) {
                res_id = R.string.ent_typeforbtn_square2p;
            } else if (subtype == 3) {
                res_id = R.string.ent_typeforbtn_rectangle_sideplus3rd;
            } else if (subtype == 4) {
                res_id = R.string.ent_typeforbtn_rectangle_centerplusmidpoints;
            }
            break;
        case 3:
            if (subtype == 0) {
                res_id = R.string.ent_typeforbtn_circle_2p;
            } else if (subtype == 1) {
                res_id = R.string.ent_typeforbtn_circle_3p;
            }
            break;
        case 4:
            if (subtype == 0) {
                res_id = R.string.ent_typeforbtn_arc_3p;
            }
            break;
        case 5:
            if (subtype == 0) {
                res_id = R.string.ent_typeforbtn_image;
            }
            break;
        }
        // res_id stays -1 when nothing matched, and that fails the > 0 test.
        return res_id > 0 ? context.getString(res_id) : "?";
    }

    public static final boolean isValidType(int code)
    {
        return code >= 1 && code <= 5;
    }
}
