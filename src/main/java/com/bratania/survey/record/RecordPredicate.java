/*
 * Test applied to a record mode, returning whether it is accepted.
 */
package com.bratania.survey.record;

public abstract interface RecordPredicate
{
    public abstract boolean accept(PointRecordBase record);
}
