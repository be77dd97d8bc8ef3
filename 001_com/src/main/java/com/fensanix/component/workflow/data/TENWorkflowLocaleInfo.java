package com.fensanix.component.workflow.data;

import java.util.Locale;

/**
 * Language and country the modeler runs in, from the applet parameters sLanguage and sCountry;
 * missing values take those of the default locale.
 */
public class TENWorkflowLocaleInfo {
  public String language;
  public String country;
  public Locale locale;

  public TENWorkflowLocaleInfo(String language, String country) {
    // A blank value counts as missing. Other values are trimmed, e.g. " de " becomes "de".
    this.language = (language == null || language.trim().length() == 0) ? Locale.getDefault().getLanguage() : language.trim();
    this.country = (country == null || country.trim().length() == 0) ? Locale.getDefault().getCountry() : country.trim();
    createInstance();
  }

  /**
   * Builds the locale again from language and country.
   */
  public void createInstance() {
    // locale does not follow language or country by itself; call this again after changing them.
    locale = new Locale(language, country);
  }
}
