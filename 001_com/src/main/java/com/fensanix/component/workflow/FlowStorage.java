package com.fensanix.component.workflow;

import com.fensanix.component.workflow.XML.SIC_XML_Input;
import com.fensanix.component.workflow.XML.SIC_XML_Output;
import com.fensanix.generic.graphics.TENGfxEnvironment;
import com.fensanix.generic.gui.TENListAttributes;

import java.io.InputStream;
import java.io.OutputStream;


/**
 * Reads and writes the workflow sheet as XML through the SIC_XML classes.
 */
public class FlowStorage {

	  public static final String XML_OBJECT_IDENTIFER="<XML Element Name>";
	  public static final String XML_TEXT_ATTRIBUTE="<XML TextAttribute>";
	TENGfxEnvironment envGfx;
	/**
	 * The sheet the XML is converted for; the three-argument read replaces it.
	 */
	FlowSheet sheet = null;
  private static final String XML_SCHEMA_FILE="/XML/Schema.xml";


	public FlowStorage(TENGfxEnvironment envGfx,FlowSheet sheet) {
		this.envGfx = envGfx;
		this.sheet = sheet;
	}
	public TENListAttributes read(InputStream in) throws Exception {
          SIC_XML_Input readClass = new SIC_XML_Input();
          // Uses the sheet given to the constructor or saved by an earlier read(String, int, FlowSheet).
          return readClass.performRead(in, sheet);
	}
        public TENListAttributes read(String data, int mode, FlowSheet sheet ) throws Exception {
          this.sheet=sheet;
          SIC_XML_Input readClass = new SIC_XML_Input();
          return readClass.performRead( data, mode, sheet);
        }


        public void write(OutputStream out, TENListAttributes attributes) throws Exception {
          // Writes for the sheet given to the constructor or saved by the last string read.
          SIC_XML_Output writeClass = new SIC_XML_Output(sheet);
          writeClass.performWrite(out, attributes, sheet);
        }

  public static String getXMLSchemaFileName() {
    return XML_SCHEMA_FILE;
  }
}
