/*
 * Loads the bundled stylesheet and checks that every colour class the themes read is present, and
 * that the element square colour is the expected RGB value.
 */
package com.fensanix.component.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;

import org.junit.Test;

/**
 * The bundled stylesheet resource/wfdefault.css gives a colour for every class the themes read.
 */
public class FlowCSSThemeTest {

  @Test
  public void bundledStylesheetHasEveryThemeClass() {
    // getResource resolves the path relative to FlowCSSTheme's package.
    FlowCSSTheme theme = new FlowCSSTheme(FlowCSSTheme.class.getResource("resource/wfdefault.css"));
    String[] classes = {
      ".border", ".borderDisabled", ".primary1", ".primary2", ".primary3", ".primary4",
      ".secondary1", ".secondary2", ".secondary3", ".secondary4", ".environment1", ".text1",
      ".button1", ".button2", ".button3", ".button4", ".button5", ".button6",
      ".scroll1", ".scroll2", ".scroll3", ".scroll4", ".treeline", ".treeLevel1", ".treeLevel2",
      ".treeLevel3", ".treeLevelHigher", ".wfElementSquare", ".wfElementBg", ".wfGroupLevel0",
      ".wfGroupLevel1", ".wfGroupLevel2", ".wfGroupLevel3", ".wfSelectedGroup",
      ".wfTerminatorLabelTextColor", ".selectedTabbedPaneTextColor"
    };
    for (int i = 0; i < classes.length; i++) {
      // The class name is the assert message, so a failure names the missing class.
      assertNotNull(classes[i], theme.getColor(classes[i]));
    }
    // The colour read through getElementSquareColor must be exactly RGB 0xACA8F0.
    assertEquals(new Color(0xACA8F0), theme.getElementSquareColor());
  }
}
