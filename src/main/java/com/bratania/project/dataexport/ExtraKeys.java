package com.bratania.project.dataexport;

/** Intent extras passed between the export screens and the custom format editor. */
final class ExtraKeys {
    /** The ExportFormatSettings to edit. */
    static final String EXTRA_FORMAT_SETTINGS = "format_settings";
    /** The ExportFormatSettings the editor returns. */
    static final String EXTRA_RESULT_SETTINGS = "result_settings";
    /** The list position (or id) of the format being edited. */
    static final String EXTRA_EDIT_POSITION = "edit_position";
}
