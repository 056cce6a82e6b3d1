// Host example: starts the plug-in the way the engine does (registration, configuration,
// transaction and log) and runs one job against the configured resources.
package com.lanbelor.example;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.clients.response.XcpdResponse;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.hl7.client.COBClassModelHl7Client;
import com.lanbelor.susi.hl7.client.Hl7IIUtil;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource.PDQAlgorithm;
import com.lanbelor.susi.hl7.client.PixQueryRsp;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.hl7.client.ResponseParser;
import com.lanbelor.susi.hl7.client.XcpdV3ClientResource;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoapUtil;
import com.lanbelor.xml.Dom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/**
 * Every command walks the loaded configuration tree and runs against each resource of the matching
 * class, so a configuration with two PDQ clients prints two result blocks, in tree order.
 */
public class HostExample
{
  /**
   * The first argument is the configuration; the second picks the command; the later arguments are
   * read by position within each command.
   */
  private static final String USAGE = "usage: HostExample <config.xml> list | resolve <request.xml> [<response.xml>]"
    + " | pdq|xcpd id <extension> <root> | pdq id <extension> <root> <birth date> | pdq|xcpd message <message.xml> | pix <extension> <root>";

  public static void main(String[] args) throws Exception
  {
    // Fewer than two arguments ends with exit status 2, the same status as an unknown command at
    // the default branch.
    if (args.length < 2)
    {
      System.err.println(USAGE);
      System.exit(2);
    }
    // The client element classes are registered before the configuration is loaded, as
    // Fixture.load also does; a load that reads elements such as PdqClient depends on that
    // registration.
    COBClassModelHl7Client.init();
    SusiResource root = (SusiResource) COBClassModel.instance().load(new File(args[0]));
    // One log instance with a random id serves every call of this run; its level comes from the
    // system property stl.level and is WARN when that is unset.
    STL stl = new STL(UUID.randomUUID().toString(), STLLevel.valueOf(System.getProperty("stl.level", "WARN")));
    switch (args[1])
    {
      case "list":
        for (SusiResourceImpl r : resources(root, SusiResourceImpl.class))
        {
          System.out.println(r.buildCfgHierarchyInfo() + " " + r.getClass().getName());
        }
        break;
      case "resolve":
        resolve(root, stl, args);
        break;
      case "pdq":
        for (PdqV3ClientResource c : resources(root, PdqV3ClientResource.class))
        {
          System.out.println(c.buildCfgHierarchyInfo() + ":");
          // With "id", args[3] and args[4] are extension and root; otherwise id stays null and
          // args[3] is a message file whose patient drives a demographic query.
          PatIdImpl id = args[2].equals("id") ? new PatIdImpl(args[3], args[4], null) : null;
          // A sixth argument selects the birth-date variant: "pdq id 4711 <root> 19800101" has six
          // arguments, so queryPdq gets the birth date; without it the plain id query runs.
          printPatients(id == null ? c.query(patient(args[3]), null, stl, null, PDQAlgorithm.IHE)
            : args.length > 5 ? c.queryPdq(id, null, args[5], stl, null, PDQAlgorithm.IHE) : c.queryPdq(id, null, stl, null, PDQAlgorithm.IHE));
        }
        break;
      case "xcpd":
        for (XcpdV3ClientResource c : resources(root, XcpdV3ClientResource.class))
        {
          System.out.println(c.buildCfgHierarchyInfo() + ":");
          // "id" queries by the given extension and root through queryXcp; any other word reads
          // args[3] as a message and queries by its patient through queryXcpd.
          printPatients(args[2].equals("id") ? c.queryXcp(new PatIdImpl(args[3], args[4], null), null, stl, null)
            : c.queryXcpd(patient(args[3]), null, null, stl, null));
        }
        break;
      case "pix":
        for (PixV3ClientResource c : resources(root, PixV3ClientResource.class))
        {
          System.out.println(c.buildCfgHierarchyInfo() + ":");
          try
          {
            // queryPix throws SException when the response is missing, carries a throwable or has
            // no acknowledgment type code; the catch prints it and the loop goes on to the next
            // PIX client.
            PixQueryRsp rsp = c.queryPix(new PatIdImpl(args[2], args[3], null), null, stl, null);
            System.out.println("  success " + rsp.isSuccess() + ", patient exists " + rsp.patientExists() + ", cross references " + rsp.hasCrossReferences());
            rsp.forEach(id -> System.out.println("  " + id.getXdsCX()));
            rsp.getErrors().forEach(e -> System.out.println("  error " + e.getMessage()));
          }
          catch (SException e)
          {
            System.out.println("  error " + e.getMessage());
          }
        }
        break;
      default:
        System.err.println(USAGE);
        System.exit(2);
    }
  }

  /**
   * Collects depth first, each node before its children, so output follows the configuration
   * order; every node reached must be a CodeObject, or the cast fails.
   */
  private static <T> List<T> resources(Object node, Class<T> type)
  {
    List<T> list = new ArrayList<>();
    if (type.isInstance(node))
    {
      list.add(type.cast(node));
    }
    for (CodeObject child : ((CodeObject) node).children())
    {
      list.addAll(resources(child, type));
    }
    return list;
  }

  private static Element bodyRoot(String file) throws Exception
  {
    return STLSoapUtil.getSingleBodyRootElem(envelope(file), true);
  }

  /**
   * Reads the single SOAP body root element of the message file, unmarshals it and extracts the
   * patient used for demographic queries.
   */
  private static Patient patient(String file) throws Exception
  {
    return PatientExtractor.extractPatient(MessageUnmarshaller.unmarshall(bodyRoot(file)));
  }

  private static void printPatients(V3Response<?> rsp)
  {
    // The throwable branch does not skip the loop below, so any patients the response still lists
    // are printed after the error.
    if (rsp.getThrowable() != null)
    {
      System.out.println("  error " + rsp.getThrowable());
    }
    else if (rsp.getPatients().isEmpty())
    {
      System.out.println("  no patient found");
    }
    for (Object p : rsp.getPatients())
    {
      // XCPD entries wrap the patient together with its home community id; the other responses
      // list patients directly.
      Patient patient = rsp instanceof XcpdResponse ? ((XCPDPatient) p).getPatient() : (Patient) p;
      // Grouped ids become PatIDs and print in CX form, for example "4711^^^&<root>&ISO".
      List<PatID> ids = new Hl7IIUtil().toXC(PatientExtractor.extractGroupedIDs(patient));
      System.out.println("  " + PatientExtractor.extractPatientGivenName(patient) + " " + PatientExtractor.extractPatientFamilyName(patient) + " "
        + ids.stream().map(PatID::getXdsCX).collect(Collectors.joining(" "))
        + (rsp instanceof XcpdResponse ? " home community " + ((XCPDPatient) p).getHomeCommunityID() : ""));
    }
  }

  private static Element envelope(String file) throws Exception
  {
    return Dom.parse(new File(file)).getDocumentElement();
  }

  @SuppressWarnings("unchecked")
  private static void resolve(SusiResource root, STL stl, String[] args) throws Exception
  {
    // The response envelope is optional; without it the transaction data holds only the request.
    SusiSoapTransactionData data = new SusiSoapTransactionData(envelope(args[2]), args.length > 3 ? envelope(args[3]) : null);
    SusiSoapTransactionInstance trans = new SusiSoapTransactionInstance(stl, data, root);
    // Every value resolver in the tree is resolved against the same transaction data; a failure of
    // one prints its message, plus the cause message in parentheses, and the loop continues.
    for (ValueResolverBase<Object> r : resources(root, ValueResolverBase.class))
    {
      try
      {
        System.out.println(r.getKey() + " " + r.resolveValueList(data, null, stl));
      }
      catch (SException e)
      {
        System.out.println(r.getKey() + " error " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause().getMessage() + ")" : ""));
      }
    }
    // The acknowledgement is parsed only when a response file was given, because ResponseParser
    // reads it from the transaction; afterwards the exceptions the transaction recorded are listed
    // with their locations.
    if (args.length > 3)
    {
      System.out.println("acknowledgement success " + ResponseParser.parseResponse(trans));
      trans.exceptions().forEach(e -> System.out.println("  " + e.getMessage() + " at " + e.getLocation()));
    }
  }
}
