/*
 * Closes a wpt element built up in xml, adding the extensions end tag first when one is open.
 */
package com.bratania.cube.export;

public class Waypoint 
{
	public String toXml()
	{
		if (hasExtensions)
            xml += "</extensions>";
        xml += "</wpt>\n";
        return xml;
	}
    
    protected String xml;
    protected boolean hasExtensions;
    
    
}
