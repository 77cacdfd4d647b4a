package com.bratania.device.config;

/**
 * Receiver solution state read back from its replies (ReceiverState.stateInfo).
 */
public class StateInfo {
  public int solutionType = 0;   // GNSS.POSITION.TYPE
}
