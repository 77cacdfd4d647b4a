/*
 * Plain name and path pair; both fields are empty strings until set.
 */
package com.bratania.project;

public class ProjectNamePair {
	public String name="";
	public String path="";
}
