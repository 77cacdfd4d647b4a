/*
 * Storage kinds for a geoid grid; a new GridFile starts as rs_gmdff_NotValid.
 */
package com.bratania.datum;

public enum GridFormat {
	rs_gmdff_NotValid,
	rs_gmdff_TrimbleGGF,
	rs_gmdff_CarlsonGSF,
	rs_gmdff_InMemory
}
