// Stand-in for the maker's host name verifier: the host against the peer certificate's names,
// refusing a certificate that the CRL revokes.
package com.lanbelor.security.ssl;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SpiritHostnameVerifier implements HostnameVerifier
{
  private final X509CRL crl;

  public SpiritHostnameVerifier(X509CRL crl)
  {
    this.crl = crl;
  }

  @Override
  public boolean verify(String host, SSLSession session)
  {
    try
    {
      X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
      if (crl != null && crl.isRevoked(cert))
      {
        return false;
      }
      List<String> names = new ArrayList<>();
      Collection<List<?>> alternatives = cert.getSubjectAlternativeNames();
      if (alternatives != null)
      {
        // 2: a DNS name, 7: an IP address
        alternatives.stream().filter(a -> (Integer) a.get(0) == 2 || (Integer) a.get(0) == 7).forEach(a -> names.add((String) a.get(1)));
      }
      if (names.isEmpty())
      {
        for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns())
        {
          if ("CN".equalsIgnoreCase(rdn.getType()))
          {
            names.add(rdn.getValue().toString());
          }
        }
      }
      return names.stream().anyMatch(n -> n.equalsIgnoreCase(host)
        || (n.startsWith("*.") && host.indexOf('.') > 0 && host.substring(host.indexOf('.')).equalsIgnoreCase(n.substring(1))));
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
