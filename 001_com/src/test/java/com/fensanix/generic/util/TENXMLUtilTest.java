/*
 * Tests the typed attribute getters of TENXMLUtil on one parsed element, a label table cell that
 * takes its style from the table, and TENConfigMap loaded from temporary files. The config map is
 * static, so its name and values stay set after loading, and a second load returns false.
 */
package com.fensanix.generic.util;

import static org.junit.Assert.*;

import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.gui.shapes.laf.TENBasicDescriptorLabelTable;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Job: the XML utilities - typed attribute getters with defaults (numbers, colours, percentages,
 * class-field names) and the static config map read from XML with packages and imports.
 */
public class TENXMLUtilTest {

  /**
   * Gives each run a fresh directory for the config and import files, removed afterwards.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static Element element(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
  }

  @Test
  public void typedAttributesFallBackToDefaults() throws Exception {
    Element e = element("<Style size='12' bad='x' color='#FF8000' share='50%' fill='FILL_PATTERN' on='TRUE'/>");
    assertEquals(12, TENXMLUtil.getIntAttribute(e, "size", -1));
    // A value that is not a number falls back to the default.
    assertEquals(-1, TENXMLUtil.getIntAttribute(e, "bad", -1));
    assertEquals(new Color(255, 128, 0), TENXMLUtil.getColorAttribute(e, "color", null));
    assertEquals(Color.white, TENXMLUtil.getColorAttribute(e, "missing", Color.white));
    // '50%' reads as the fraction 0.5.
    assertEquals(0.5, TENXMLUtil.getPercentageAttribute(e, "share", 0), 1e-9);
    // The value names a static int field of TENPaint, and that field's value is returned.
    assertEquals(TENPaint.FILL_PATTERN, TENXMLUtil.getIntClassFieldAttribute(e, "fill", TENPaint.class, 0));
    // '12' is no field name of TENPaint, so the default 7 comes back.
    assertEquals(7, TENXMLUtil.getIntClassFieldAttribute(e, "size", TENPaint.class, 7));
    assertTrue(TENXMLUtil.getBoolAttribute(e, "on", false));
    assertNull(TENXMLUtil.getTextAttribute(e, "missing"));
  }

  @Test
  public void cellWithoutStyleTakesTheLabelTablesStyle() throws Exception {
    // The cell declares no style of its own, so the table's style is returned for row 0, column 0.
    TENBasicDescriptorLabelTable table = new TENBasicDescriptorLabelTable(
        element("<LabelTable style='st_label'><Row index='0'><Col index='0' textKey='NAME'/></Row></LabelTable>"));
    assertEquals("st_label", table.getStyleNameAt(0, 0));
  }

  @Test
  public void configMapReadsPackagesAndImports() throws Exception {
    File imported = folder.newFile("colors.xml");
    Files.write(imported.toPath(), "<Extra><Attrib name='border' value='#000000'/></Extra>".getBytes("UTF-8"));
    File main = folder.newFile("config.xml");
    // The main file holds plain entries, a package whose entries are read back as package|name,
    // and an import of the first file by its URL.
    Files.write(main.toPath(), ("<Config>"
        + "<Attrib name='debug' value='no'/>"
        + "<Attrib name='zoom' value='1.5'/>"
        + "<Package name='grid'><Attrib name='size' value='20'/><Attrib name='on' value='false'/></Package>"
        + "<Import url='" + imported.toURI().toURL() + "'/>"
        + "</Config>").getBytes("UTF-8"));

    // loadMap returns true on the first load.
    assertTrue(TENConfigMap.loadMap(main.toURI().toURL(), null));
    // the name is the loaded file's root, not the import's
    assertEquals("Config", TENConfigMap.getName());
    // everything but "0" and "false" counts as true
    assertTrue(TENConfigMap.getBool("debug"));
    assertFalse(TENConfigMap.getBool("grid|on"));
    assertEquals(20, TENConfigMap.getInt("grid|size"));
    assertEquals(1.5, TENConfigMap.getDbl("zoom"), 0);
    // Entries from the imported file are merged in under their plain names.
    assertEquals("#000000", TENConfigMap.getValue("border"));
    // An unknown key reads as 0.
    assertEquals(0, TENConfigMap.getInt("missing"));
    // the map is loaded once
    assertFalse(TENConfigMap.loadMap(main.toURI().toURL(), null));
  }
}
