/*
 * Abstract base for items that can be executed against an Intelligence Server session, holding
 * their name, path, id, type, subtype, execution id, timestamps and description. Subclasses supply
 * execute. getXML writes the base fields under a root tag named after the runtime class.
 * restoreFromXML reads such an element back, chooses one of four concrete subclasses from that tag
 * name, and reapplies the stored fields through the setters.
 */
package com.ralrerix.MSTRTester;

import com.ralrerix.MSTRTester.rw.RWExecutableImpl;
import com.ralrerix.MSTRTester.rw.RWStaticExecutableImpl;
import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.common.config.ExecutionSettings;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebIServerSession;

import org.w3c.dom.Element;

public abstract class Executable
{
    protected String name     = null;
    protected String path     = null;
    protected String id       = null;
    protected int    type     = 0;
    protected int    subType  = 0;
    protected int    execID   = 0;

    protected String creationTime = "";
    protected String modificationTime = "";

    protected String desc = "";

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        // Only the description is passed through replaceControlCharacters; the other setters store
        // values unchanged. restoreFromXML also goes through this setter, so descriptions read
        // from XML are cleaned as well.
        this.desc = StringUtils.replaceControlCharacters(desc);
    }

    public Executable(){
        // The no-argument constructor uses empty strings, not null, for name, path and id, which
        // toString depends on.
        this("","","",0);
    }
	public Executable(String name, String path, String id, int type){
		this.name=name;
		this.path=path;
		this.id=id;
		this.type=type;
	}

    public String getID()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

	public String getName(){
		return name;
	}

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

	public int getType(){
		return type;
	}

    public void setType(int type)
    {
        this.type = type;
    }

    public abstract void execute(WebIServerSession serverSession,
                                 ExecutionSettings settings,
                                 ExecutionResult result, int repetitionNo, int threadNo)
            throws Exception;

    public String toString()
    {
        // Commas in name and path become [COMMA] so the ", " separated fields stay aligned; for
        // example, a name of "Sales, Q1" prints as "Sales[COMMA] Q1". The id is not escaped, and
        // name and path must be non-null.
        return execID + ", " + name.replaceAll(",", "[COMMA]") + ", " + path.replaceAll(",", "[COMMA]") + ", " + id + ", " + type;
    }

	public int getSubType(){
		return subType;
	}

    public void setSubType(int subType)
    {
        this.subType = subType;
    }

    public int getExecID()
    {
        return execID;
    }

    public void setExecID(int execID)
    {
        this.execID = execID;
    }

    public static Executable restoreFromXML(Element domElement) throws Exception
    {
	 	// The tag is the fully qualified class name that getXML wrote as the root element.
	 	String _className = domElement.getTagName();
		String _name = "";
		String _path = "";
		// ID, Type, SubType and the execID attribute are required: if any is missing, the method
		// throws a NullPointerException or a NumberFormatException. The optional fields below fall
		// back to empty strings or -1.
		String _id  = domElement.getElementsByTagName("ID").item(0).getChildNodes().item(0).getNodeValue();
		String _desc = "";

        String _creationTime = "";
        String _modificationTime = "";

        // A missing element, or one with no text child, throws inside the try, which leaves the
        // default value in place.
        try{_creationTime = domElement.getElementsByTagName("Creation_Time").item(0).getChildNodes().item(0).getNodeValue();}catch(Exception ex){}
        try{_modificationTime = domElement.getElementsByTagName("Modification_Time").item(0).getChildNodes().item(0).getNodeValue();}catch(Exception ex){}

        try{_desc = domElement.getElementsByTagName("desc").item(0).getChildNodes().item(0).getNodeValue();}catch(Exception ex){}
        try{_name = domElement.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue();}catch(Exception ex){}
        try{_path = domElement.getElementsByTagName("Path").item(0).getChildNodes().item(0).getNodeValue();}catch(Exception ex){}

		int _type = Integer.parseInt(domElement.getElementsByTagName("Type").item(0).getChildNodes().item(0).getNodeValue());
		int _subtype = Integer.parseInt(domElement.getElementsByTagName("SubType").item(0).getChildNodes().item(0).getNodeValue());
		int _execID = Integer.parseInt(domElement.getAttribute("execID"));

        int sourceTableType = -1;
        // Stays -1 when absent and is used only when building a StaticReportExecutable.
        try{sourceTableType = Integer.parseInt(domElement.getElementsByTagName("SourceTableType").item(0).getChildNodes().item(0).getNodeValue());}catch(Exception ex){}

		Executable newExecutable;
		// Any tag that matches none of the four classes makes the method return null, so callers
		// must check for null.
		if(_className.equals(ReportExecutable.class.getName())){
			// The other constructor arguments get empty strings or null, so only the base fields
			// are restored from the XML.
			newExecutable = new ReportExecutable(_name, _path, _id, null);
		}
		else if(_className.endsWith(StaticReportExecutable.class.getName())){
			newExecutable = new StaticReportExecutable(_name, _path, _id, "", "", "", "", "", "", "", "", "", "", null, sourceTableType);
		}
		else if(_className.endsWith(RWExecutableImpl.class.getName())){
			newExecutable = new RWExecutableImpl(_name, _path, _id, null);
        }else if(_className.endsWith(RWStaticExecutableImpl.class.getName())){
			newExecutable = new RWStaticExecutableImpl(_name, _path, _id, "", "", "", "", "", null);
        }else{
			return null;
		}
        
        // These setters run after construction, so the stored type, subtype and execID replace
        // whatever the subclass constructor set.
        newExecutable.setDesc(_desc);
        newExecutable.setType(_type);
		newExecutable.setSubType(_subtype);
		newExecutable.setExecID(_execID);

        newExecutable.setCreationTime(_creationTime);
        newExecutable.setModificationTime(_modificationTime);

		return newExecutable;

    }

    public String getXML()
	{
        try{
			XMLBuilder _xb = new XMLBuilder();
			// The root tag is the runtime class name that restoreFromXML matches; renaming or
			// moving a subclass makes XML saved earlier unreadable.
			_xb.addChild(this.getClass().getName());
			_xb.addAttribute("execID", String.valueOf(this.execID));
			_xb.addChild("name");
			_xb.addText(name);
			_xb.addSibling("ID");
			_xb.addText(id);
			_xb.addSibling("Path");
			_xb.addText(path);
			_xb.addSibling("desc");
			_xb.addText(desc);
			_xb.addSibling("Type");
			_xb.addText(String.valueOf(type));
			_xb.addSibling("SubType");
			_xb.addText(String.valueOf(subType));
            _xb.addSibling("Creation_Time");
            _xb.addText(creationTime);
            _xb.addSibling("Modification_Time");
            _xb.addText(modificationTime);
			// SourceTableType is not written here, which is why restoreFromXML treats it as
			// optional.
			_xb.closeAll();
			return _xb.getBuffer().toString();
		}
        catch(Exception e)
		{
			// On failure, returns an element named getXMLError instead of a class name, and
			// restoreFromXML cannot turn it back into an Executable.
			return "<getXMLError class=\"" + this.getClass().getName() +
						"\">" + e.getMessage() + "</getXMLError>";
		}
	}

    public String getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(String creationTime)
    {
        this.creationTime = creationTime;
    }

    public String getModificationTime()
    {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime)
    {
        this.modificationTime = modificationTime;
    }

    public boolean isSupportSQLOnly()
    {
        // Checks the instance's current subtype, so the result changes if setSubType is called
        // later.
        return isSupportSQLOnly(subType);
    }

    // report subtypes that only support SQL comparison
    public static boolean isSupportSQLOnly(int subType)
    {
        // Only these four subtypes return true; any other value, including the default 0, returns
        // false.
        return (subType == 10496 ||
                subType == 4096 ||
                subType == 776 ||
                subType == 772);
    }
}
