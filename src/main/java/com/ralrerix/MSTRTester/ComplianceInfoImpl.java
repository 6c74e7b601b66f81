/*
 * Builds license compliance and activation message text once, when the object is constructed, from
 * the license source supplied by the web objects factory. ComputeCompliance runs three checks in a
 * fixed order: CPU usage, named users, then product activation. Each failing check clears a flag
 * and appends text to a header, details or activation buffer. The public getters only read these
 * buffers and flags and never query the license source again, so they reflect the license state at
 * construction time.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.StringUtilities;
import com.ralrerix.web.objects.WebLicenseDetails;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.licensing.CPULicenseDetails;
import com.ralrerix.web.objects.admin.licensing.LicenseSource;
import com.ralrerix.web.objects.admin.licensing.MachineCPUInfo;
import com.ralrerix.web.objects.admin.licensing.NamedUserLicense;

/*
* ComplianceInfoImpl consolidates the license compliance and activation information
* into header, details and activation message strings.
 */
public final class ComplianceInfoImpl
{
  /**
   * Taken from the factory in the constructor and queried only by ComputeCompliance.
   */
  private LicenseSource mLicenseSource;
  private StringBuffer mOutOfComplianceDetails;
  private StringBuffer mOutOfComplianceHeader;
  private StringBuffer mActivationMsg; 
  private boolean mIsInCompliance;
  private boolean mIsActivated;
      
  
  public ComplianceInfoImpl(WebObjectsFactory iFactory)
  {
    mLicenseSource = iFactory.getLicenseSource();
    
    // Runs every check immediately, so the getters can be used as soon as the constructor returns.
    ComputeCompliance();
  }
 
  /**
   * Recreates the three buffers and sets both flags to true before checking, so a source that
   * passes all three checks leaves empty text and both flags true. A WebObjectsException stops the
   * remaining checks, and the flags and text set up to that point are kept.
   */
  private void ComputeCompliance()
  {
    // Width passed to StringUtilities.splitString for the named-user and activation messages; the
    // CPU lines are not passed through it.
    final int WRAP_LENGTH = 70;
    String sDetails;
    String sMessage;
    String sRegisterWebSite;    
    StringBuffer oError;
    
    
    mOutOfComplianceHeader = new StringBuffer();
    mOutOfComplianceDetails = new StringBuffer();
    mActivationMsg = new StringBuffer();
    
    mIsInCompliance = true;
    mIsActivated = true;
    
    try
    {
      // CPU usage compliance
      if (! mLicenseSource.isServerCompliant(1))
      { 
        mIsInCompliance = false;
          
	CPULicenseDetails lCPULicenseDetails = mLicenseSource.getCPUCompliance();          
        // Adds up the CPUs across all servers and writes one line per server. For example, servers
        // using 4 and 8 CPUs give a total of 12 and two detail lines.
        int iTotalServers = lCPULicenseDetails.size();
        int iTotalCPUs = 0;
        
        sDetails = "";
        
        for(int i = 0; i < iTotalServers; i++)
        {
          MachineCPUInfo lMachineCPUInfo = lCPULicenseDetails.get(i);
          iTotalCPUs += lMachineCPUInfo.getNumberOfCPUs();
          sDetails += "Intelligence Server " + lMachineCPUInfo.getMachineName() + " is using " +
			lMachineCPUInfo.getNumberOfCPUs() + " CPUs." ;
          sDetails += "\n";
        }        
        
        // Header compares the licensed maximum CPU count with the summed usage computed above.
        mOutOfComplianceHeader.append("Intelligence Server is licensed to use " 
                + String.valueOf(lCPULicenseDetails.getMaxCPUs() ) 
                + " CPUs.\nYou are currently using " 
                + String.valueOf(iTotalCPUs) 
                + " CPUs.");

        mOutOfComplianceDetails.append("CPU Licenses: " + sDetails);
      }
      
      // named user license compliance
      if (! mLicenseSource.isServerCompliant(2))
      { 
        mIsInCompliance = false;
          
        NamedUserLicense[] oNamedUserDetails = mLicenseSource.getNamedUserCompliance();
        int iNULicenses = oNamedUserDetails.length;
                
        sDetails = "";
        
        for(int i = 0; i < iNULicenses; i++)
        {
          int iMaxNamedUserUsage = oNamedUserDetails[i].getMaximumUsage();
          int iNamedUserCurrentUsage = oNamedUserDetails[i].getCurrentUsage();
          
          // A negative maximum is treated as an unlimited license. For a maximum of -1 and current
          // usage of 25, the text says the server is licensed for 25 named users and that there is
          // no limit.
          if (iMaxNamedUserUsage >=0)
            sDetails += StringUtilities.splitString("RalreRix Intelligence Server is licensed for " + String.valueOf(iMaxNamedUserUsage) + " named users. You are currently using " + String.valueOf(iNamedUserCurrentUsage) + " named users."
                ,WRAP_LENGTH);
          else
            sDetails += StringUtilities.splitString("RalreRix Intelligence Server is licensed for " + String.valueOf(iNamedUserCurrentUsage) + " named users. There is no limit on users for this license type."
                ,WRAP_LENGTH);
          sDetails += "\n";
        }        
        // The advice about License Manager is added once, after the lines for all named-user
        // licenses.
        sDetails += StringUtilities.splitString("\nUse the License Manager tool to view the license types required for each user. Contact your RalreRix representative to obtain additional licenses."
            , WRAP_LENGTH);
        
        mOutOfComplianceDetails.append("User Licenses: " + sDetails + "\n");

        // The compliance level chooses the header text: levels 1 and 2 include the remaining days,
        // level 3 has no countdown, and any other level leaves sMessage empty, so the header gets
        // only a newline.
        WebLicenseDetails oDetails = mLicenseSource.GetComplianceLevel(2);
        int iLicenseDetailLevel =oDetails.getComplianceLevel();
        int iOutOfComplianceDays = oDetails.getRemainingDaysAtThisLevel();
        sMessage ="";
        switch (iLicenseDetailLevel)
        {
          case 1:
            sMessage = StringUtilities.splitString("In " + String.valueOf(iOutOfComplianceDays) + " days, end users will receive an " +
                                    "out of compliance warning message.", WRAP_LENGTH);
            break;
            
          case 2:
            sMessage = StringUtilities.splitString( "In " + String.valueOf(iOutOfComplianceDays) + " days, the privileges associated " +
                                    "with out of " + "compliance products cannot be added to users, user groups, " +
                                    "or security roles.", WRAP_LENGTH);
            break;

          case 3:
            sMessage = StringUtilities.splitString("The privileges associated with out of compliance products cannot be added to users, user groups, or security roles.",WRAP_LENGTH);
            break;
            
          default:
            break;
        }

        mOutOfComplianceHeader.append(sMessage+"\n");

      }
      
      // product activation
      if (! mLicenseSource.isServerCompliant(3))
      { 
        // An activation failure clears only mIsActivated; mIsInCompliance depends only on the CPU
        // and named-user checks.
        mIsActivated = false;
        
        WebLicenseDetails oDetails = mLicenseSource.GetComplianceLevel(3);
        oError = new StringBuffer();
        
        // The URL comes from the registry and is inserted as given into the activation message
        // below.
        sRegisterWebSite = RegAccess.getRegistryData(
            3, "SOFTWARE\\RalreRix\\DSS Suite", "ActivationTechSupportURL", oError);
        
        // The remaining days here come from the activation level details, not from the named-user
        // details used earlier.
        sMessage = StringUtilities.splitString("RalreRix's server products require activation within 30 calendar days of installation. At least one server product has not yet been activated " +
        		"after installation and/or upgrade. These product(s) will remain functional for another " + oDetails.getRemainingDaysAtThisLevel() + " days after which they " + "will not restart.\n" +
        		"Please activate these products using License Manager or visit" + " the activation web site at " +
                    sRegisterWebSite + "." , WRAP_LENGTH);
        mActivationMsg.append(sMessage + "\n");
        
      }
    }  
    catch(WebObjectsException e)
    {
    }
   
  }

  /**
  * getDetails returns the <I>details</I> portion of the alert message string
  * 
  * @return the details portion of the out of compliance message
  */
  public String getDetails()
  {
    // Returns an empty string when no details buffer exists; otherwise returns the text appended
    // by the CPU and named-user checks.
    if( mOutOfComplianceDetails == null )
      return "";
    else
      return mOutOfComplianceDetails.toString();
  }

  /**
  * getHeader returns the <I>header</I> portion of the alert message string
  * 
  * @return the header portion of the out of compliance message
  */
  public String getHeader()
  {
    if( mOutOfComplianceHeader == null )
      return "";
    else
      return mOutOfComplianceHeader.toString();
  }
  
  /**
   * False when the CPU check or the named-user check failed during construction.
   */
  public boolean isInCompliance()
  {
    return mIsInCompliance;
  }
  
  public boolean isActivated()
  {
      return mIsActivated;
  }
  
  /**
   * Empty when the activation check passed, because only that check appends to mActivationMsg.
   */
  public String getActivationDetails()
  {
    if( mActivationMsg == null )
      return "";
    else
      return mActivationMsg.toString();      
  }
}
