package com.bratania.datum;

/**
 * A catalogue record: a unique uid, a display name, and an edit bracket (markDirty ... endEdit)
 * that holds back writes until the edit ends.
 */
public interface Record {
    void markDirty();

    boolean endEdit(boolean flush);

    String getUid();

    boolean setUid(String uid);

    String getName();

    boolean setName(String name);

    /** The name the record's registry gives to a requested name. */
    String resolveName(String name);
}
