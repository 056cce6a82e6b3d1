// Stand-in for the host engine's SSL configuration: key store, trust store and an optional CRL file.
package com.lanbelor.config.interfaces.security;

import com.lanbelor.codesystem.access.CodeObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

public class SSLConfig extends CodeObject
{
  /** A configured certificate revocation list. */
  public class CRL
  {
    public X509CRL getCRL() throws Exception
    {
      try (InputStream in = new FileInputStream(getAttrVal("crl")))
      {
        return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
      }
    }
  }

  public CRL crl()
  {
    return getAttrVal("crl") == null ? null : new CRL();
  }

  public KeyStore keyStore() throws Exception
  {
    return load("keyStore");
  }

  public KeyStore trustStore() throws Exception
  {
    return load("trustStore");
  }

  public char[] password(String store)
  {
    String password = getAttrVal(store + "Password");
    return password == null ? null : password.toCharArray();
  }

  private KeyStore load(String store) throws Exception
  {
    if (getAttrVal(store) == null)
    {
      return null;
    }
    KeyStore ks = KeyStore.getInstance(getAttributes().getOrDefault(store + "Type", "PKCS12"));
    try (InputStream in = new FileInputStream(getAttrVal(store)))
    {
      ks.load(in, password(store));
    }
    return ks;
  }
}
