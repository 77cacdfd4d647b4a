/*
 * Describes the DXF line types by name, flags, description, total pattern length and dash pattern,
 * where positive entries are dashes, negative entries gaps and zeros dots. ofStyle builds the
 * description for a style code, and getAll lists the five types that DxfWriter writes into the
 * LTYPE table.
 */
package com.bratania.importExport.DXF;

public class LineType {
	/**
	 * Returns a new instance on every call. Styles 2 to 5 map to dashed types; any other value,
	 * including 1, yields CONTINUOUS with a null pattern.
	 */
	public final static LineType ofStyle(int style) {
		LineType t = new LineType();
		
		switch(style)
		{
			case 2: //hidden
				t.m_name = "HIDDEN";
				t.m_flags=0;
				t.m_description="Hidden __ __ __ __ __ __";
				t.m_length=0.375;
				t.m_pattern=new double[] { 0.25, -0.125 };
				break;

			case 3: //dot
				t.m_name="DOT";
				t.m_flags=0;
				t.m_description="Dot . . . . . . . . . . ";
				t.m_length=0.25;
				t.m_pattern=new double[]{0.0, -0.25};
				break;

			case 5: //divide
				t.m_name="DIVIDE";
				t.m_flags=0;
				t.m_description="Divide ____ . . ____ . .";
				t.m_length = 1.25;
				// The total length 1.25 equals the sum of the absolute pattern entries: 0.5 + 0.25
				// + 0.25 + 0.25.
				t.m_pattern = new double[]{ 0.5, -0.25, 0.0, -0.25, 0.0, -0.25 };
				break;

			case 4: //dashdot
				t.m_name="DASHDOT";
				t.m_flags=0;
				t.m_description="Dash dot __ . __ . __ . ";
				t.m_length=1.0;
				t.m_pattern=new double[] { 0.5, -0.25, 0.0, -0.25 };
				break;

			default: //continuous
				t.m_name ="CONTINUOUS";
				t.m_flags=0;
				t.m_description="Solid line";
				t.m_length=0.0;
				t.m_pattern=null;
				break;
		}

		return t;
	}

	public static LineType[] getAll() {
		return new LineType[] { ofStyle(1), ofStyle(2), ofStyle(3), ofStyle(4), ofStyle(5) };
	}

	final public String getName() { return m_name; }
	public int getFlags() { return m_flags; }
	public String getDescription() { return m_description;  }
	public double getLength() { return m_length; }

	public double[] getPattern() { return m_pattern; }

	private String m_name="", m_description="";
	private int m_flags=0;
	private double m_length=0.0;
	private double[] m_pattern = null;

};
