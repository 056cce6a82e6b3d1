// Stand-in for the host engine's kinds of SSL configuration.
package com.lanbelor.config.interfaces.security;

public enum SSLConfigType { Client, Server }
