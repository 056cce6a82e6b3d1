package com.lanbelor.releaseinfo.susihl7client;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows the values of a release-info class, read through its getters, either as text on the
 * console or in a window.
 */
public class JReleaseInfoViewer
{
  private static final String[] NAMES = {"Project", "Version", "BuildNumber", "BuildDate", "BuildTimeStamp", "Company", "Copyright", "Mail", "Home", "BuildHost"};

  private final Class<?> releaseInfo;

  public JReleaseInfoViewer(Class<?> releaseInfo)
  {
    this.releaseInfo = releaseInfo;
  }

  /** Each value by its name, in the order of NAMES. */
  public Map<String, Object> values() throws Exception
  {
    Object info = releaseInfo.getDeclaredConstructor().newInstance();
    Map<String, Object> values = new LinkedHashMap<>();
    for (String name : NAMES)
    {
      values.put(name, releaseInfo.getMethod("get" + name).invoke(info));
    }
    return values;
  }

  public void showText() throws Exception
  {
    values().forEach((name, value) -> System.out.println(name + ": " + value));
  }

  /** Opens a window with a table of the values; returns it once it is shown. */
  public JFrame showInfo() throws Exception
  {
    Object[][] rows = values().entrySet().stream().map(e -> new Object[] {e.getKey(), e.getValue()}).toArray(Object[][]::new);
    JFrame frame = new JFrame(releaseInfo.getSimpleName());
    SwingUtilities.invokeAndWait(() -> {
      frame.add(new JScrollPane(new JTable(rows, new String[] {"Name", "Value"})));
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame.setSize(520, 240);
      frame.setVisible(true);
    });
    return frame;
  }
}
