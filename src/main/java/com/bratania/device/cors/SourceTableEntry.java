package com.bratania.device.cors;

/**
 * One mount point of a caster's source table (the second field of an STR line).
 */
public class SourceTableEntry {
    public String mountPoint = "";
}
