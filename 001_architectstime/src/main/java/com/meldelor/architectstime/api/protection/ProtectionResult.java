/*
 * The three results a season protection provider can report for a block.
 */
package com.meldelor.architectstime.api.protection;

public enum ProtectionResult { PASS, PROTECTED, NOT_PROTECTED }
