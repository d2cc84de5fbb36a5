/*
 * Checked exception that gathers a list of error entries instead of a single message. Code builds
 * it empty, appends each SetupPurchaseError through add, and then throws it, so a catcher can read
 * every collected entry. Each entry pairs a code with a message, and both are normalised so that
 * null becomes an empty string. The nested class also holds public code strings to compare against
 * an entry's code.
 */
package com.alrarix.models.exceptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SetupPurchaseException extends Exception {
  /**
   * Starts empty and is never replaced; add appends in call order and keeps duplicates.
   */
  private ArrayList<SetupPurchaseError> errorList = new ArrayList<>();

  public SetupPurchaseException() {
    // Constructor for when there are no error details
    super();
  }

  public void add(SetupPurchaseError spe) {
    errorList.add(spe);
  }

  /**
   * Returns the live list rather than a copy, so changes made by a caller alter this exception's
   * own errors.
   */
  public ArrayList<SetupPurchaseError> getErrorList() {
    return errorList;
  }

  public static class SetupPurchaseError {

    private String code = "";
    private String message = "";

    /**
     * Nulls become empty strings here, so neither getter ever returns null.
     */
    public SetupPurchaseError(@Nullable String code, @Nullable String message) {
      this.code = code != null ? code : "";
      this.message = message != null ? message : "";
    }

    @NonNull
    public String getCode() {
      return code != null ? code : "";
    }

    @NonNull
    public String getMessage() {
      return message != null ? message : "";
    }

    // Setup Purchase Error Codes
    public static String PGS_AUTH_00001 = "PGS_AUTH_00001";
    public static String PGS_PAY_00001 = "PGS_PAY_00001";
    public static String PGS_PAY_00002 = "PGS_PAY_00002";
    public static String PGS_PAY_00003 = "PGS_PAY_00003";
    public static String PGS_PAY_00004 = "PGS_PAY_00004";
    public static String PGS_PAY_00005 = "PGS_PAY_00005";
    public static String PGS_PAY_00006 = "PGS_PAY_00006";
    public static String PGS_REQ_00001 = "PGS_REQ_00001";
    public static String PGS_OFR_00002 = "PGS_OFR_00002";
    public static String PGS_PAC_00001 = "PGS_PAC_00001";
    public static String PGS_PAC_00003 = "PGS_PAC_00003";
    public static String PGS_USR_00001 = "PGS_USR_00001";
    public static String G3_MSG_00001 = "G3_MSG_00001";
    public static String PGS_MSG_00001 = "PGS_MSG_00001";
    public static String PGS_MSG_00002 = "PGS_MSG_00002";
    /**
     * Unlike its neighbours, this value uses hyphens, so any code compared against it must use
     * that exact form.
     */
    public static String PGS_CHM_00001 = "PGS-CHM-00001";
    public static String PGS_DBA_00001 = "PGS_DBA_00001";
    public static String PGS_CHR_00001 = "PGS_CHR_00001";
    public static String PGS_EXT_00001 = "PGS_EXT_00001";
    public static String PGS_EXT_00002 = "PGS_EXT_00002";
    public static String PGS_HUB_00001 = "PGS_HUB_00001";
    public static String PGS_PMT_00001 = "PGS_PMT_00001";
    public static String PGS_PAC_00002 = "PGS_PAC_00002";
    public static String PGS_PRO_00001 = "PGS_PRO_00001";
    public static String PGS_DAC_00001 = "PGS_DAC_00001";
    public static String PGS_PHR_00001 = "PGS_PHR_00001";
    public static String PSM_HRQ_00001 = "PSM_HRQ_00001";
  }
}
