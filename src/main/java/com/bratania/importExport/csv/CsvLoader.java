/*
 * Reads a delimited text file line by line into a reused list of Cells, one per configured Column,
 * and hands each row to a RowListener. Callers add columns first, and may set the separator and
 * skip count, before calling loadFile. loadFile trims trailing skipped columns, skips header
 * lines, sizes the cells with prepareCells and calls parseLine for each line. The same Cell
 * objects are overwritten for every row, so a listener must copy any values it keeps. Loading ends
 * at end of file, or at the first I/O error, data error or listener refusal.
 */
package com.bratania.importExport.csv;

import com.bratania.photoandsketch.NumberText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public final class CsvLoader {

    /**
     * Position in this list is the field position within a line. Column.index is only copied into
     * Cell.index for the listener.
     */
    private ArrayList<Column> columns = new ArrayList<Column>();
    /**
     * One Cell per column, resized by prepareCells and rewritten in place for every parsed line.
     */
    private ArrayList<Cell> cells = new ArrayList<Cell>();

    private char separator = ',';
    private int skipRows = 0;

// ===============================================================================
//      public METHODS
// =============================================================================== 

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Returns the position of the new column; for example, the third call returns 2.
     */
    public int addColumn(ColumnType type, int index) {
        Column column = new Column(this);
        column.type = type;
        column.index = index;
        columns.add(column);
        return columns.size() - 1;
    }

    public void setSeparator(char value) {
        // A NUL char means unset and falls back to a comma.
        if (value == '\0') {
            value = ',';
        }
        separator = value;
    }

    public void setSkipRows(int count) {
        // Negative counts are clamped to 0, meaning no lines are skipped.
        if (count < 0) {
            count = 0;
        }
        skipRows = count;
    }

    /**
     * Stays loadCSVIOError when the filename is null or empty, when only skipped columns remain,
     * or when the file is missing or unreadable. A null listener still parses every row but
     * delivers none; deviceList is passed through to onRow unchanged.
     */
    public LoadResult loadFile(String filename, RowListener listener, Object[] deviceList) {
        LoadResult result = LoadResult.loadCSVIOError;

        String Line;
        FileReader inFile = null;
        BufferedReader buff = null;

        if (filename != null && !filename.isEmpty()) {
            // trailing skipped columns are not needed:
            while (columns.size() > 0 && columns.get(columns.size() - 1).type == ColumnType.dtSkip) {
                columns.remove(columns.size() - 1);
            }

            // If every column was dtSkip the list is now empty and nothing is opened.
            if (columns.size() > 0) {
                File file = new File(filename);
                if (file.exists() && file.canRead()) {
                    try {
                        inFile = new FileReader(file);
                        buff = new BufferedReader(inFile);
                        result = LoadResult.loadCSVOk;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (result == LoadResult.loadCSVOk && inFile != null && buff != null) {
                    int rowNum = 0;
                    // rowNum also counts skipped lines, so the listener gets the 1-based file line
                    // number. With skipRows 2, the first data line is reported as 3.
                    int i = skipRows;
                    Line = "";
                    // skip lines in the beggining:
                    while (i-- > 0) {
                        try {
                            buff.readLine();
                            rowNum++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = LoadResult.loadCSVIOError;
                        }
                    }

                    if (result == LoadResult.loadCSVOk) {
                        // Must run before parsing, since parseLine indexes cells by column
                        // position and expects one cell per column.
                        prepareCells();
                        while (result == LoadResult.loadCSVOk) {
                            try {
                                Line = buff.readLine();
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = LoadResult.loadCSVIOError;
                            }
                            // A null from readLine marks end of file and leaves the current
                            // result, normally loadCSVOk.
                            if (Line == null) {
                                break;
                            }

                            if (result == LoadResult.loadCSVOk) {
                                rowNum++;
                                // Blank lines are ignored but still counted in rowNum.
                                switch (parseLine(Line)) {
                                    case sResEmptyRow:
                                        break;

                                    case sResOk:
                                        if (cells.size() < columns.size()) {
                                            result = LoadResult.loadCSVDataError;
                                        } else if (listener != null && !listener.onRow(rowNum, cells.size(), cells, deviceList)) {
                                            result = LoadResult.loadCSVAborted;
                                        }
                                        break;

                                    case sResDataError:
                                        result = LoadResult.loadCSVDataError;
                                        break;

                                    // sResInternalError lands here and leaves result unchanged, so
                                    // loading moves on to the next line.
                                    default:
                                }
                            }
                        }
                    }
                }
                // close the stream
                if (buff != null || inFile != null) {
                    try {
                        if (buff != null) {
                            buff.close();
                        }
                        if (inFile != null) {
                            inFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

//=============================================================================
//  private METHODS
//=============================================================================
    private ParseResult parseLine(String Line) {
        // Splits one line into the shared cells by field position. It returns sResOk even when the
        // line has fewer fields than columns; the missing fields keep their presets. Leading
        // characters below 32 (control characters, not space) are skipped, and a line made only of
        // them counts as empty.
        int icell, i, col;
        int asize = columns.size();
        Cell cell;
        Column column;
        boolean inquot;
        String value;
        int slen = Line.length();
        // skip leading control characters:
        for (i = 0; i < slen && Line.charAt(i) < 32; i++) {
            ;
        }
        if (i == slen) {
            return ParseResult.sResEmptyRow;
        }

        // prepare the cell-presets:
        icell = 0;
        // Each cell is reset to null with a typed default, 0 or "". dtSkip cells get no value, so
        // leftovers from the previous row never survive.
        while (icell < asize) {
            column = columns.get(icell);
            cell = cells.get(icell);
            cell.setNull();
            cell.index = column.index;
            switch (column.type) {
                case dtSkip:
                    break;

                case dtFloat:
                    cell.setDouble(0);
                    break;

                case dtInteger:
                    cell.setInt(0);
                    break;

                case dtString:
                    cell.setString("");
                    break;

                default:
                    return ParseResult.sResInternalError;
            }
            icell++;
        }

        // A separator is appended so the last field is closed by the separator branch; for
        // example, "1,2" becomes "1,2,".
        Line = (Line.endsWith("" + separator) ? Line : Line + separator);
        slen = Line.length();
        value = "";
        inquot = false;
        col = 0;

        while (i < slen) {
            // Fields beyond the configured columns are ignored.
            if (col >= asize) {
                break;
            }
            column = columns.get(col);
            cell = cells.get(col);

            char sym = Line.charAt(i);
            boolean endrow = (i == (slen - 1));

            // Quotes only toggle quoting and are never stored. A separator inside quotes is kept,
            // and "a""b" yields ab.
            if (sym == '"') {
                inquot = !inquot;
            } else if ((!inquot && sym == separator) || endrow) {
                // endrow also closes a field left inside an open quote, so an unterminated quote
                // still ends at the line end.
                cell.isNull = false;
                if (value.isEmpty()) {
                    cell.setNull();
                }
                {
                    switch (column.type) {
                        case dtSkip:
                            cell.setNull();
                            break;

                        case dtFloat: {
                            if (cell.isNull) {
                                cell.setDouble(0);
                            } else {
                                // the value is valid only if both defaults give the same result
                                double df = NumberText.parseDoubleOr(value, -1);
                                double dfg2 = NumberText.parseDoubleOr(value, -2);
                                if (df != dfg2) {
                                    return ParseResult.sResDataError;
                                }
                                cell.setDouble(df);
                            }
                            break;
                        }

                        case dtInteger: {
                            if (cell.isNull) {
                                cell.setInt(0);
                            } else {
                                // The same two-fallback check as for floats; a mismatch returns
                                // sResDataError, which stops loadFile.
                                int id = NumberText.parseIntOr(value, -1);
                                int id2 = NumberText.parseIntOr(value, -2);
                                if (id != id2) {
                                    return ParseResult.sResDataError;
                                }
                                cell.setInt(id);
                            }
                            break;
                        }

                        case dtString:
                            if (cell.isNull) {
                                cell.setString("");
                            } else {
                                cell.setString(value);
                            }
                            break;

                        default:
                            return ParseResult.sResInternalError;
                    }
                }
                col++;
                value = "";
            } else if (!value.isEmpty() || (sym > 32)) {
                value = value + sym;
            }
            i++;
        }
        return ParseResult.sResOk;
    }

    /**
     * Grows or shrinks cells to match the column count, then nulls all of them. New cells get this
     * loader as owner.
     */
    private void prepareCells() {
        int n = columns.size();
        if (cells.size() != n) {
            while (cells.size() > n) {
                cells.remove(cells.size() - 1);
            }
            while (cells.size() < n) {
                cells.add(new Cell(this));
            }
        }
        for (Cell cell : cells) {
            cell.setNull();
        }
    }
}
