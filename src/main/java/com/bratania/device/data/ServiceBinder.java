/*
 * Binder that carries the ACSUtilityService passed in, read through its service field.
 */
package com.bratania.device.data;

import android.os.Binder;

public class ServiceBinder extends Binder {
   final ACSUtilityService service;
   
   public ServiceBinder(final ACSUtilityService service) {
     super();
     this.service = service;
   }
}
