/*
 * Feature identifiers as plain constants, with no values or methods.
 */
package com.bratania.survey;

public enum ScFeature
{
	scSoftwareAuth,
	scSoftwareUpdate,
	scGNSSFix,
	scGNSSOther,
	scStakeout,
	scCommitCADEntity;
}
