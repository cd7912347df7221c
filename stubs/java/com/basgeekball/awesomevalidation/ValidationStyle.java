// Stand-in for com.basgeekball.awesomevalidation.ValidationStyle (AwesomeValidation): BASIC shows
// a failed check as the EditText's error text.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
