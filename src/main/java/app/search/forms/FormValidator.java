package app.search.forms;

import android.app.Activity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import zenneria.com.babelomra.R;

/**
 * To validate any form, follow these steps: 1- In your activity: Create an instance: FormValidator
 * validator = new FormValidator(this); 2- Add form fields Ids: validator.addRequiredField(
 * R.id.editPlateForm); validator.addRequiredField( R.id.editPlateNumber); 3- onClick: if
 * (validator.validate()) { // Form is good }
 */
public class FormValidator {
  /**
   * Rejects empty and whitespace-only text. For example, "  " fails and " a" passes.
   */
  private static String NON_BLANK_REGEX = "^(?!\\s*$).+";
  AwesomeValidation validator = new AwesomeValidation(ValidationStyle.BASIC);
  Activity activity;

  public FormValidator(Activity activity) {
    this.activity = activity;
  }

  public boolean validate() {
    return validator.validate();
  }

  /**
   * Each call adds one non-blank rule for that view id, with err_empty as the message. validate()
   * checks all added fields together.
   */
  public void addRequiredField(int resourceId) {
    validator.addValidation(activity, resourceId, NON_BLANK_REGEX, R.string.err_empty);
  }
}
