package com.bratania.device.config;

/** What the connected receiver can do, as learnt from its replies; a receiver that said nothing can do none of it. */
public class Capability {
  public boolean stopAndGoEnabled = false;
}
