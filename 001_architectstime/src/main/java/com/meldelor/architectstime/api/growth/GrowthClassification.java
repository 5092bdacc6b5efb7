/*
 * Enum listing the categories that a seasonal growth state can be classified as.
 */
package com.meldelor.architectstime.api.growth;

public enum GrowthClassification { PREFERRED, TOLERATED, OUT_OF_SEASON, PROTECTED, UNCONFIGURED }
