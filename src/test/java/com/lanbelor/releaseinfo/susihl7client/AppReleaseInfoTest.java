/*
 * Checks AppReleaseInfo two ways: the text printed by its main method with "-t", and the table in
 * the window that JReleaseInfoViewer opens. Both are compared against the values the class's own
 * getters return.
 */
package com.lanbelor.releaseinfo.susihl7client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest
{
  private final AppReleaseInfo info = new AppReleaseInfo();

  @Test
  void textViewPrintsEachValueWithItsName() throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // System.out is redirected into a buffer and restored in finally, so a failing main still
    // leaves later output on the console.
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try
    {
      AppReleaseInfo.main(new String[] {"-t"});
    }
    finally
    {
      System.setOut(old);
    }
    String text = out.toString(StandardCharsets.UTF_8);
    // Ten lines are expected, one per value.
    assertEquals(10, text.lines().count());
    assertTrue(text.contains("Project: " + info.getProject()));
    assertTrue(text.contains("BuildNumber: " + info.getBuildNumber()));
    assertTrue(text.contains("BuildDate: " + info.getBuildDate()));
    assertTrue(text.contains("BuildHost: " + info.getBuildHost()));
  }

  @Test
  void windowShowsTheValues() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (CI runs the tests under Xvfb)");
    JFrame frame = new JReleaseInfoViewer(AppReleaseInfo.class).showInfo();
    try
    {
      assertTrue(frame.isShowing());
      // showInfo puts a JScrollPane as the content pane's first component; the table is that
      // pane's viewport view.
      JTable table = (JTable) ((javax.swing.JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
      assertEquals(10, table.getRowCount());
      // Rows follow the viewer's name order, so row 1 is Version and row 7 is Mail.
      assertEquals("Version", table.getValueAt(1, 0));
      assertEquals(info.getVersion(), table.getValueAt(1, 1));
      assertEquals(info.getMail(), table.getValueAt(7, 1));
    }
    finally
    {
      // The frame is disposed on the event thread and waited for, so no window outlives the test.
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }
}
