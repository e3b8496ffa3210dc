/*
 * Five public String fields, each tagged with a @FieldKey string that need not match the field
 * name, e.g. "P_SURENAME" on surname.
 */
package app.model;

import app.serialization.FieldKey;

public class PassportFieldKeys {

  @FieldKey("P_FACE")
  public String faceImage;

  @FieldKey("P_PASSPORT")
  public String passportImage;

  @FieldKey("P_SURENAME")
  public String surname;
   @FieldKey("P_MRZ")
  public String mrz;

  @FieldKey("P_PASSPORT_NO")
  public String passportNumber;
}
