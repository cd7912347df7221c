// Stand-in for com.basgeekball.awesomevalidation.AwesomeValidation (AwesomeValidation), BASIC
// style: each added EditText must hold a number inside its range; validate() sets the error text
// on every one that does not (and clears it on the others) and says whether all passed.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.List;

public class AwesomeValidation {

    private static class Validation {
        final EditText editText;
        final Range<Float> range;
        final String errorMessage;

        Validation(EditText editText, Range<Float> range, String errorMessage) {
            this.editText = editText;
            this.range = range;
            this.errorMessage = errorMessage;
        }
    }

    private final List<Validation> validations = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, Range<Float> range, int errMsgId) {
        validations.add(new Validation((EditText) activity.findViewById(viewId), range, activity.getString(errMsgId)));
    }

    public boolean validate() {
        boolean valid = true;
        for (Validation validation : validations) {
            boolean inRange;
            try {
                inRange = validation.range.contains(Float.parseFloat(validation.editText.getText().toString()));
            } catch (NumberFormatException e) {
                inRange = false;
            }
            validation.editText.setError(inRange ? null : validation.errorMessage);
            valid = valid && inRange;
        }
        return valid;
    }
}
