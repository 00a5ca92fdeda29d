/*
 * Gets the HTML parser's DTD by reading a private static field of ParserDelegator through
 * reflection. When that field is missing or holds null, it looks the DTD up in the current
 * AppContext under the delegator's DTD_KEY instead.
 */
package com.lorvoria.editlive.java2.editor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.lang.reflect.Field;

import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.ParserDelegator;

import sun.awt.AppContext;

public class DtdLocator {

  private Class<ParserDelegator> parserClass = ParserDelegator.class;
  private Log log = LogFactory.getLog(DtdLocator.class);

  public final DTD getDtd() {
    Object dtd = getStaticField("dtd");
    if (dtd == null) {
      // This branch runs both when the field holds null and when reading it failed; if the
      // AppContext lookup also gives null, an IllegalStateException is thrown.
      Object key = getStaticField("DTD_KEY");
      dtd = AppContext.getAppContext().get(key);
      if (dtd == null) {
        throw new IllegalStateException("Could not obtain DTD field for " + parserClass);
      }
      return toDtd(dtd);
    } else {
      return toDtd(dtd);
    }
  }

  private DTD toDtd(Object obj) {
    Class dtdClass = obj.getClass();
    if (DTD.class.isAssignableFrom(dtdClass)) {
      return (DTD) obj;
    } else {
      String msg = "Expected " + dtdClass + " to be of type" + DTD.class;
      log.error(msg);
      throw new IllegalStateException(msg);
    }
  }

  /**
   * Any reflection failure, such as a missing field or refused access, is logged at debug level
   * and returned as null, so the caller cannot tell it apart from a field holding null.
   */
  private Object getStaticField(String name) {
    try {
      Field dtdField = parserClass.getDeclaredField(name);
      dtdField.setAccessible(true);
      return dtdField.get(null);
    } catch (Exception e) {
      log.debug("Unable to retrieve field " + name + " from " + parserClass);
      return null;
    }
  }
}
