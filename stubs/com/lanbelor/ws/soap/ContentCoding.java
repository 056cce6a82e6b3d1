// Stand-in for the maker's HTTP content codings of SOAP messages.
package com.lanbelor.ws.soap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public enum ContentCoding
{
  GZIP("gzip");

  private final String token;

  ContentCoding(String token)
  {
    this.token = token;
  }

  public String token()
  {
    return token;
  }

  /** The coding named by an HTTP content coding token, ignoring case; null for none or an unknown one. */
  public static ContentCoding find(String token)
  {
    return Stream.of(values()).filter(c -> c.token.equalsIgnoreCase(token == null ? null : token.trim())).findAny().orElse(null);
  }

  public byte[] encode(byte[] data) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (GZIPOutputStream gz = new GZIPOutputStream(out))
    {
      gz.write(data);
    }
    return out.toByteArray();
  }

  public byte[] decode(byte[] data) throws IOException
  {
    try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data)))
    {
      return in.readAllBytes();
    }
  }
}
