/*
 * Checks which stylesheet initializeLookAndFeel puts into the installed theme. Each test builds an
 * applet whose cssURL parameter and provider stylesheet it controls, then reads the theme back
 * from the look and feel. The look and feel is remembered before each test and restored after it,
 * with the static current theme cleared first, so no test sees another's theme or UI defaults.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fensanix.component.workflow.WorkflowTestSupport.hostedApplet;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogLookAndFeel;
import com.fensanix.generic.gui.plaf.sap.CRMFrog.CRMFrogTheme;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * TENWorkflowApplet.initializeLookAndFeel: the bundled stylesheet without a cssURL, the provider's
 * stylesheet with one, and the bundled one again when the provider's can't be read.
 */
public class TENWorkflowAppletLookAndFeelTest {
  private LookAndFeel previous;

  @Before
  public void rememberLookAndFeel() {
    previous = UIManager.getLookAndFeel();
  }

  @After
  public void restoreLookAndFeel() throws Exception {
    // The current theme is static, so it is reset here; otherwise it would still be set when the
    // next test starts.
    CRMFrogLookAndFeel.setCurrentTheme((CRMFrogTheme) null);
    UIManager.setLookAndFeel(previous);
  }

  /** An applet whose cssURL parameter and provider stylesheet text are the given ones. */
  private static TENWorkflowApplet applet(final String cssURL, final String providerCss)
          throws Exception {
    TENWorkflowApplet applet = hostedApplet("cssURL", cssURL);
    TENWorkflowSheetProviderInfo info = new TENWorkflowSheetProviderInfo(null);
    // The provider is a dynamic proxy: getCSSDescriptor returns providerCss and every other method
    // returns null, so only the stylesheet text carries data. A null providerCss plays a
    // stylesheet that can't be read.
    info.provider = (TENWorkflowSheetProvider) Proxy.newProxyInstance(
        TENWorkflowSheetProvider.class.getClassLoader(),
        new Class[] { TENWorkflowSheetProvider.class },
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            return method.getName().equals("getCSSDescriptor") ? providerCss : null;
          }
        });
    // infoProviderSheets is private, so reflection swaps the applet's provider info for the one
    // holding the proxy.
    Field field = TENWorkflowApplet.class.getDeclaredField("infoProviderSheets");
    field.setAccessible(true);
    field.set(applet, info);
    return applet;
  }

  private static FlowCSSTheme installedTheme() {
    assertTrue(UIManager.getLookAndFeel() instanceof CRMFrogLookAndFeel);
    // The cast fails if initializeLookAndFeel installed some other theme, so this helper also
    // checks the theme's type.
    return (FlowCSSTheme) CRMFrogLookAndFeel.getCurrentTheme_2();
  }

  @Test
  public void withoutCssUrlTheBundledStylesheetColoursTheComponents() throws Exception {
    applet(null, null).initializeLookAndFeel();

    FlowCSSTheme theme = installedTheme();
    assertEquals(new Color(0xACA8F0), theme.getColor(".wfElementSquare"));
    // A JPanel created after the install takes its background from the new defaults, so this ties
    // .primary3 of the stylesheet to what components show.
    assertEquals(theme.getColor(".primary3"), new JPanel().getBackground());
  }

  @Test
  public void withCssUrlTheProviderStylesheetIsUsed() throws Exception {
    applet("custom.css", ".primary3 { color: #123456; }").initializeLookAndFeel();

    installedTheme();
    // #123456 in the provider's .primary3 rule reaches the panel background, so the provider's
    // text replaced the bundled sheet.
    assertEquals(new Color(0x123456), new JPanel().getBackground());
  }

  @Test
  public void unreadableProviderStylesheetFallsBackToTheBundledOne() throws Exception {
    applet("custom.css", null).initializeLookAndFeel();

    // A null provider text with a cssURL still yields the bundled sheet's .wfElementSquare colour.
    assertEquals(new Color(0xACA8F0), installedTheme().getColor(".wfElementSquare"));
  }
}
