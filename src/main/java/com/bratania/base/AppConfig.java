package com.bratania.base;

/** LicenseManager under the name some screens use (its appId). */
public class AppConfig extends LicenseManager {
}
