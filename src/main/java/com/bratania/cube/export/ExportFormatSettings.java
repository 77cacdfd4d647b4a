package com.bratania.cube.export;

import com.bratania.base.StringFormatter;
import com.bratania.project.dataexport.ExportField;
import com.bratania.project.dataexport.FormatType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One export (or import) file format. For a user-defined format, definition lists the codes of
 * its ExportFields separated by commas; for a built-in one it holds a description. New settings
 * are user-defined (id FormatType_CUSTOM) until an id is given.
 */
public class ExportFormatSettings implements Serializable {
    public int id = FormatType.FormatType_CUSTOM.getValue();
    public String name = "";
    public String definition = "";
    public String separator = ",";
    public String extension = "";
    public int angleFormat;
    public boolean writeHeader;

    /** The fields that definition lists, in its order. Entries that are not field codes are skipped. */
    public ArrayList<ExportField> getFields() {
        ArrayList<ExportField> fields = new ArrayList<ExportField>();
        for (String code : definition.split(",")) {
            try {
                ExportField field = ExportField.fromCode(Integer.parseInt(code.trim()));
                if (field != ExportField.FORMAT_FIELD_NULL) {
                    fields.add(field);
                }
            } catch (NumberFormatException e) {
                // a built-in format's description text
            }
        }
        return fields;
    }

    /** The name shown in format lists, as the format manager shows it: "MyFmt(.txt)". */
    @Override
    public String toString() {
        return StringFormatter.format("%s(.%s)", name, extension);
    }

    /** A sample line of the format: the field names joined by the separator, or the description. */
    public String getDescription() {
        ArrayList fields = getFields();
        if (separator.isEmpty() || fields.isEmpty()) {
            return definition;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                text.append(separator);
            }
            text.append(fields.get(i).toString());
        }
        return text.toString();
    }
}
