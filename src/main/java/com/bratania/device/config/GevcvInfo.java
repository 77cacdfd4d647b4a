package com.bratania.device.config;

/**
 * Position covariance matrix of a fix from the receiver's @GEVCV sentence, row-major
 * (xx xy xz / yx yy yz / zx zy zz), with its validity and status.
 */
public class GevcvInfo {
  public double xx, xy, xz;
  public double yx, yy, yz;
  public double zx, zy, zz;
  public boolean valid = false;
  public int status = 0;
}
