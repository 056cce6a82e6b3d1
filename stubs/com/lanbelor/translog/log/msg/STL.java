// Stand-in for the host engine's transaction log: writes each entry with its level to standard error.
package com.lanbelor.translog.log.msg;

import com.lanbelor.exception.SException;
import com.lanbelor.translog.log.obj.STLContentObjToString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class STL
{
  /** Answers whether a level is written at the log's threshold. */
  public class ShouldLog
  {
    public boolean trace()
    {
      return enabled(STLLevel.TRACE);
    }

    public boolean debug()
    {
      return enabled(STLLevel.DEBUG);
    }
  }

  private final String contextID;
  private final STLLevel threshold;
  private final List<String> patIDs = new ArrayList<>();
  private final List<SException> exceptions = new ArrayList<>();
  private final Deque<String> parts = new ArrayDeque<>();

  public STL(String contextID, STLLevel threshold)
  {
    this.contextID = contextID;
    this.threshold = threshold;
  }

  public ShouldLog shouldLog()
  {
    return new ShouldLog();
  }

  private boolean enabled(STLLevel level)
  {
    return level.compareTo(threshold) <= 0;
  }

  public void log(STLLevel level, String text)
  {
    if (enabled(level))
    {
      System.err.println("[" + level + "] " + (parts.isEmpty() ? "" : parts.peek() + " ") + text);
    }
  }

  public void trace(String text)
  {
    log(STLLevel.TRACE, text);
  }

  public void debug(String text)
  {
    log(STLLevel.DEBUG, text);
  }

  public void info(String text)
  {
    log(STLLevel.INFO, text);
  }

  public void notice(String text)
  {
    log(STLLevel.NOTICE, text);
  }

  public void warn(String text)
  {
    log(STLLevel.WARN, text);
  }

  public void warn(String text, Throwable t)
  {
    log(STLLevel.WARN, text + " " + t);
  }

  public void warn(Throwable t)
  {
    log(STLLevel.WARN, String.valueOf(t));
  }

  public String contextID()
  {
    return contextID;
  }

  public void addPatID(String cx)
  {
    patIDs.add(cx);
  }

  public List<String> patIDs()
  {
    return patIDs;
  }

  public void startPart(Class<?> cls, String name)
  {
    parts.push(cls.getSimpleName() + "." + name);
  }

  public void stopActPart()
  {
    parts.poll();
  }

  public void addContent(STLLevel level, STLContentObjToString content)
  {
    log(level, content.toString());
  }

  public void addException(STLLevel level, STLException e)
  {
    exceptions.add(e.getException());
    log(level, e.getException().getMessage());
  }

  public List<SException> exceptions()
  {
    return exceptions;
  }
}
