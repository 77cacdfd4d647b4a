/*
 * Stores one control-point record for coordinate conversion by passing every read and write
 * straight to ControlCoordinateLibraryData, with no fields or checks of its own. Each getter
 * returns whatever the superclass holds for the value its matching setter wrote. Because it is a
 * ControlCoordinateLibraryData, an instance can be handed to CoordConvertManager's
 * ControlCoordinateLibrary_Add, _SetAt or _GetAt wherever the library type is expected.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.ControlCoordinateLibraryData;

public class ControlLibraryData extends ControlCoordinateLibraryData {

	/**
	 * The name is passed through unchanged, so null or empty names are handled however the
	 * superclass handles them.
	 */
	@Override
	public void setStrKnownName(String strKnownName) {
		super.setStrKnownName(strKnownName);
	}
	
	@Override
	public String getStrKnownName() {
		return super.getStrKnownName();
	}
	
	@Override
	public void setDKnownx(double dKnownx) {
		super.setDKnownx(dKnownx);
	}
	
	@Override
	public double getDKnownx() {
		return super.getDKnownx();
	}
	
	@Override
	public void setDKnowny(double dKnowny) {
		super.setDKnowny(dKnowny);
	}
	
	@Override
	public double getDKnowny() {
		return super.getDKnowny();
	}
	
	@Override
	public void setDKnownh(double dKnownh) {
		super.setDKnownh(dKnownh);
	}
	
	@Override
	public double getDKnownh() {
		return super.getDKnownh();
	}
	
	@Override
	public void setStrSourceName(String strSourceName) {
		super.setStrSourceName(strSourceName);
	}
	
	@Override
	public String getStrSourceName() {
		return super.getStrSourceName();
	}
	
	/**
	 * The source values are kept apart from the known x, y and h above, and this class does not
	 * relate the two sets, so any conversion between them happens outside it.
	 */
	@Override
	public void setDSourceB(double dSourceB) {
		super.setDSourceB(dSourceB);
	}
	
	@Override
	public double getDSourceB() {
		return super.getDSourceB();
	}
	
	@Override
	public void setDSourceL(double dSourceL) {
		super.setDSourceL(dSourceL);
	}
	
	@Override
	public double getDSourceL() {
		return super.getDSourceL();
	}
	
	@Override
	public void setDSourceH(double dSourceH) {
		super.setDSourceH(dSourceH);
	}
	
	@Override
	public double getDSourceH() {
		return super.getDSourceH();
	}
	
	/**
	 * Residuals are only stored here; nothing in this class computes them, so they hold whatever a
	 * calculation or caller last wrote.
	 */
	@Override
	public void setDResidualPlane(double dResidualPlane) {
		super.setDResidualPlane(dResidualPlane);
	}
	
	@Override
	public double getDResidualPlane() {
		return super.getDResidualPlane();
	}
	
	@Override
	public void setDResidualHeight(double dResidualHeight) {
		super.setDResidualHeight(dResidualHeight);
	}
	
	@Override
	public double getDResidualHeight() {
		return super.getDResidualHeight();
	}
	
	/**
	 * The two use flags are independent booleans with get-style accessors, so a point can be
	 * enabled for plane, height, both or neither.
	 */
	@Override
	public void setBUsePlane(boolean bUsePlane) {
		super.setBUsePlane(bUsePlane);
	}
	
	@Override
	public boolean getBUsePlane() {
		return super.getBUsePlane();
	}
	
	@Override
	public void setBUseHeight(boolean bUseHeight) {
		super.setBUseHeight(bUseHeight);
	}
	
	@Override
	public boolean getBUseHeight() {
		return super.getBUseHeight();
	}
	
	@Override
	public void setDHeightByFitting(double dHeightByFitting) {
		super.setDHeightByFitting(dHeightByFitting);
	}
	
	@Override
	public double getDHeightByFitting() {
		return super.getDHeightByFitting();
	}

}
