package com.bratania.software.register;

/**
 * Enumeration of possible license validation results.
 */
public enum LicenseStatus {
    /** Code is invalid for given key. */
    kcrNotValid,
    /** Retail license valid. */
    kcrValidRetail,
    /** Limited license valid. */
    kcrValidLimited,
    /** Timed license valid. */
    kcrValidTimed,
    /** License expired. */
    kcrExpired
}
