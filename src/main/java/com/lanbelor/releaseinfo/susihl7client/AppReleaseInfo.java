/*
 * Holds fixed build metadata in static fields, each read through an instance getter. main shows it
 * through JReleaseInfoViewer: showText when the first argument is exactly "-t", otherwise
 * showInfo.
 */
package com.lanbelor.releaseinfo.susihl7client;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo
{
  /**
   * The constructor takes milliseconds since the epoch. The getter returns the one shared static
   * Date rather than a new one.
   */
  private static Date buildDate=new Date(1742213317589l); public Date getBuildDate(){ return buildDate; };
  private static String project="SusiHL7Client"; public String getProject(){ return project; };
  private static String buildTimeStamp="2025-03-17T11:51:09Z"; public String getBuildTimeStamp(){ return buildTimeStamp; };
  private static String copyright="Example Vendor GmbH."; public String getCopyright(){ return copyright; };
  private static String mail="office@vendor.example"; public String getMail(){ return mail; };
  private static String version="TRUNK-SNAPSHOT"; public String getVersion(){ return version; };
  private static String company="Example Vendor GmbH."; public String getCompany(){ return company; };
  private static String buildHost="build-host.example 203.0.113.10"; public String getBuildHost(){ return buildHost; };
  private static String buildNumber="3128"; public String getBuildNumber(){ return buildNumber; };
  private static String home="http://www.vendor.example"; public String getHome(){ return home; };


    public static void main(String[] args) throws Exception
   {
       // The length check comes first so that args[0] is never read from an empty array. equals is
       // case-sensitive, so "-T" falls through to showInfo.
       if ((args.length != 0) && args[0].equals("-t"))
       {
           new JReleaseInfoViewer(AppReleaseInfo.class).showText();
       }
       else
       {
           new JReleaseInfoViewer(AppReleaseInfo.class).showInfo();
       }
   }

}
