/*
 * Provides one shared control-point store for coordinate conversion, built on ConvertPointStore.
 * The store is given a CoordConvertWrapper, whose BLHToxyh and xyhToBLH add a stereo-projection
 * branch. Callers obtain it through getInstance, which creates it on first use and hands that
 * wrapper to the inherited setCoordinateConvert. Every override here forwards its arguments to the
 * superclass and returns its result unchanged. The parameter calculations, the control-point list
 * and file import and export therefore all behave as ConvertPointStore defines them.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.bratania.setting.correct.ConvertPointStore;

public class CoordConvertManager extends ConvertPointStore {

	// singleton instance
	private static CoordConvertManager instance = null;
	// coordinate convert
	private CoordConvertWrapper coordConvert = new CoordConvertWrapper();
    
    // get singleton instance
    public static CoordConvertManager getInstance() {
    	// The instance is built on the first call, and the same object is returned on every later
    	// call.
    	if (instance == null) {
    		instance = new CoordConvertManager();
    		// coordConvert is already non-null here because field initializers run during
    		// construction, so the store receives this instance's own wrapper.
    		instance.setCoordinateConvert(instance.coordConvert);
    	}
    	
		return instance;
    }

	/**
	 * The identity methods defer to the superclass, so equality, hashing and the string form of a
	 * manager are whatever ConvertPointStore or Object defines.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	/**
	 * If the chain reaches Object.clone without any class implementing Cloneable,
	 * CloneNotSupportedException is thrown to the caller.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
			
	@Override
	public String toString() {
		return super.toString();
	}
	
	@Override
	public void SetCoordinateSystem(CoordinateSystem_Parameter a_Value) {
		super.SetCoordinateSystem(a_Value);
	}
	
	@Override
	public void HeightFittingParameter_SetMode(int a_Mode) {
		super.HeightFittingParameter_SetMode(a_Mode);
	}
	
	@Override
	public CoordinateSystem_Parameter GetCalculateCoordinateSystem() {
		return super.GetCalculateCoordinateSystem();
	}
	
	@Override
	public boolean Calculate_SevernPar() {
		return super.Calculate_SevernPar();
	}
	
	/**
	 * The two Calculate_HAndVPar overloads forward separately, so whatever the no-argument form
	 * does about the vertical case is decided by the superclass.
	 */
	@Override
	public boolean Calculate_HAndVPar(boolean a_BVertical) {
		return super.Calculate_HAndVPar(a_BVertical);
	}
	
	@Override
	public boolean Calculate_HAndVPar() {
		return super.Calculate_HAndVPar();
	}
	
	@Override
	public boolean Calculate_CorrectPar() {
		return super.Calculate_CorrectPar();
	}
	
	@Override
	public boolean Calculate_AnotherCorrectPar(ControlCoordinateLibraryData a_ControlCoordinateLibraryData) {
		return super.Calculate_AnotherCorrectPar(a_ControlCoordinateLibraryData);
	}
	
	@Override
	public boolean Calculate_Precision() {
		return super.Calculate_Precision();
	}
	
	@Override
	public boolean FourParameter_Calculate_OriginMode() {
		return super.FourParameter_Calculate_OriginMode();
	}
	
	@Override
	public boolean FourParameter_Calculate_DefaultMode() {
		return super.FourParameter_Calculate_DefaultMode();
	}
	
	@Override
	public void ControlCoordinateLibrary_RemoveAll() {
		super.ControlCoordinateLibrary_RemoveAll();
	}
	
	@Override
	public int ControlCoordinateLibrary_GetSize() {
		return super.ControlCoordinateLibrary_GetSize();
	}
	
	/**
	 * The boolean result and any change to the passed object come from the superclass; no index
	 * range check is added here.
	 */
	@Override
	public boolean ControlCoordinateLibrary_GetAt(int a_iIndex, ControlCoordinateLibraryData a_ControlCoordinateLibraryData) {
		return super.ControlCoordinateLibrary_GetAt(a_iIndex, a_ControlCoordinateLibraryData);
	}
	
	@Override
	public boolean ControlCoordinateLibrary_SetAt(int a_iIndex, ControlCoordinateLibraryData a_ControlCoordinateLibraryData) {
		return super.ControlCoordinateLibrary_SetAt(a_iIndex, a_ControlCoordinateLibraryData);
	}
	
	@Override
	public boolean ControlCoordinateLibrary_Add(ControlCoordinateLibraryData a_ControlCoordinateLibraryData) {
		return super.ControlCoordinateLibrary_Add(a_ControlCoordinateLibraryData);
	}
	
	@Override
	public boolean ControlCoordinateLibrary_RemoveAt(int a_iIndex) {
		return super.ControlCoordinateLibrary_RemoveAt(a_iIndex);
	}
	
	@Override
	public void SetConvertCalculatePar(CoordinateSystem_ConvertCalculateParameter a_Value) {
		super.SetConvertCalculatePar(a_Value);
	}
	
	@Override
	public void clearCoordinates() {
		super.clearCoordinates();
	}

	@Override
	public void loadDefaultFile() {
		super.loadDefaultFile();
	}

	@Override
	public void resetDefaultFile() {
		super.resetDefaultFile();
	}
	
	/**
	 * Import and export return the superclass's success flag unchanged; a false result is not
	 * turned into an exception.
	 */
	@Override
	public boolean exportToFile(String a_strFileName) {
		return super.exportToFile(a_strFileName);
	}

	@Override
	public boolean importFromFile(String a_strFileName) {
		return super.importFromFile(a_strFileName);
	}
	
	@Override
	public boolean importFromXmlFile(String a_strFileName) {
		return super.importFromXmlFile(a_strFileName);
	}
	
}
