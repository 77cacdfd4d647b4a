/*
 * Describes a library or project: its name, its file path and its paired files.
 */
package com.bratania.project;

import java.util.ArrayList;

public class ProjectEntry {
	public String name="";
	public String path="";
	public ArrayList<ProjectNamePair> files=new ArrayList<ProjectNamePair>();
}
