/*
 * Stand-in for the AwesomeValidation library (com.basgeekball:awesome-validation), which no registry here serves.
 * Only what the app calls: the BASIC style, in which each failed field shows its message with setError.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
