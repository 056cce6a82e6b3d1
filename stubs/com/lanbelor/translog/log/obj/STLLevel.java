// Stand-in for the host engine's transaction log levels, from most to least severe.
package com.lanbelor.translog.log.obj;

public enum STLLevel { ERROR, WARN, NOTICE, INFO, DEBUG, TRACE }
