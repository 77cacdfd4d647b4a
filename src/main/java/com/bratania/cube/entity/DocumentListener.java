/*
 * Callback that CadDocument.setModified invokes when the document's modified flag changes.
 */
package com.bratania.cube.entity;

public interface DocumentListener {

    public void onChanged(CadDocument doc);

}
