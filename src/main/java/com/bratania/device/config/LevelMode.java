/*
 * Levelling modes: None is pinned to 0 and the others follow, so E_Bubble is 1 and Incline is 2.
 */
package com.bratania.device.config;

public enum LevelMode {
  None(0), E_Bubble, Incline;
  LevelMode(){
    code = LevelModeCounter.nextOrdinal++;
  }
  LevelMode(int code){
    this.code = code;
    LevelModeCounter.nextOrdinal = code + 1;
  }
  private final int code;
}
