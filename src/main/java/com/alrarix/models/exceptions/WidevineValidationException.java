/*
 * Checked exception whose message is built from a ValidationType and an optional map of extra
 * key-value details. Each public constructor routes through the private static getErrorMessage
 * inside its super call, because a constructor cannot run code before super. The one-argument
 * helper passes a null map, so those constructors produce the bare type text. The variants that
 * take a cause also pass that throwable along for chaining.
 */
package com.alrarix.models.exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Thrown when a Widevine validation fails
 */
public class WidevineValidationException extends Exception {
  public WidevineValidationException( ValidationType validationType ){
    super(getErrorMessage(validationType));
  }

  private static String getErrorMessage( ValidationType validationType ) {
    return getErrorMessage(validationType,null);
  }

  public WidevineValidationException( ValidationType validationType, Throwable causes ){
    super(getErrorMessage(validationType),causes);
  }

  private static String getErrorMessage( ValidationType validationType, HashMap<String,String> extraInformation ) {
    // A null validationType throws NullPointerException here, because toString is called on it.
    String message = String.format("ValidationType %s",validationType.toString());

    // Null or empty extras leave only the type text, for example 'ValidationType BUILD_PROPS'.
    if(!(extraInformation==null) && !extraInformation.isEmpty()) {
      message = message.concat("Extras:");
      for (Map.Entry entry : extraInformation.entrySet()) {
        // Each entry goes on its own line after an 'Extras:' suffix that has no space before it.
        // For example, MEDIA_DRM with {a=b} gives 'ValidationType MEDIA_DRMExtras:' followed by a
        // line 'a:b'. Entry order follows HashMap iteration and is unspecified.
        message = message.concat(String.format("\n%s:%s", entry.getKey(), entry.getValue()));
      }
    }

    return message;
  }

  public WidevineValidationException( ValidationType validationType, HashMap<String,String> extraInformation){
    super(getErrorMessage(validationType,extraInformation));
  }


  public WidevineValidationException( ValidationType validationType, HashMap<String,String> extraInformation, Throwable causes){
    super(getErrorMessage(validationType,extraInformation),causes);
  }

  /*Validation type*/
  public enum ValidationType{
    MEDIA_DRM("MEDIA_DRM"),ENGINES_LIST("ENGINES_LIST"),BUILD_PROPS("BUILD_PROPS");

    private final String type;

    ValidationType( String type){
      this.type = type;
    }

    /**
     * Returns the stored label, which matches each constant's name, so messages show text such as
     * ENGINES_LIST.
     */
    @Override
    public String toString() {
      return type;
    }
  }
}
