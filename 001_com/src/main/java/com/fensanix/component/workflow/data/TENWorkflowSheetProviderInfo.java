package com.fensanix.component.workflow.data;

import com.fensanix.component.workflow.TENWorkflowSessionCache;

import java.net.URL;

/**
 * The sheet provider and the login data of its session. The constructor builds the provider from
 * its class name and hands it to the session cache.
 */
public class TENWorkflowSheetProviderInfo {
  public TENWorkflowSheetProvider provider;
  public String sheetProviderClass;
  public URL codebase;
  public String sClient, sUser, sPasswd, sHost, sSysnr, sModelerVer;
  public String sLanguageFilePath;
  /** Status word of the last openSession; "SESSION_OK" once a session is open. */
  public String sessionOpened = "";

  /**
   * A null, unknown or unsuitable class name leaves provider null.
   */
  public TENWorkflowSheetProviderInfo(String className) {
    sheetProviderClass = className;
    if (className != null) {
      try {
        // Needs an accessible no-argument constructor. A missing class, a missing constructor or a
        // failure inside it ends in the catch below and is only logged.
        Object obj = Class.forName(className).getDeclaredConstructor().newInstance();
        if (obj instanceof TENWorkflowSheetProvider)
          provider = (TENWorkflowSheetProvider)obj;
        else
          System.err.println("TENWorkflowSheetProviderInfo: " + className + " is no TENWorkflowSheetProvider");
      } catch (Exception e) {
        System.err.println("TENWorkflowSheetProviderInfo: cannot create " + className + ": " + e);
      }
    }
    // Reached even when creation failed, and then called with a null provider.
    TENWorkflowSessionCache.init(provider);
  }

  public boolean sessionOpen() {
    // Case is ignored. The initial "" and every failure status answer false.
    return "SESSION_OK".equalsIgnoreCase(sessionOpened);
  }
}
