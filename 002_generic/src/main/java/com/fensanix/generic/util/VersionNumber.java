package com.fensanix.generic.util;

import java.util.StringTokenizer;

public class VersionNumber
{
	
	private int version;
	private int subversion;
	private int revision;
	private int build;
	
	
	public VersionNumber(int version,
							  int subversion,
							  int revision,
							  int build)
	{
		this.version = version;
		this.subversion = subversion;
		this.revision = revision;
		this.build = build;
	}

	
	/**
	 * Relies on parse always returning four ints, in order version, subversion, revision, build.
	 */
	public VersionNumber(String versionInfoString)
		throws VersionNumberParseException
	{
		int[] versions = VersionNumber.parse(versionInfoString);
		this.version = versions[0];
		this.subversion = versions[1];
		this.revision = versions[2];
		this.build = versions[3];
	}
	
	
	public final int getVersion()
	{	return version;
	}

	
	public final int getSubversion()
	{	return subversion;
	}
	
	
	public final int getRevision()
	{	return revision;
	}
	
		
	/**
	 * Same value as getRevision; toStringLong also labels the revision as servicepack.
	 */
	public final int getServicepack()
	{   return getRevision();
	}
	
	
	public final int getBuild()
	{	return build;
	}
	
	
	/**
	 * The string is parsed first, so a malformed string throws before any comparison.
	 */
	public boolean lessOrEqual(String info)
		throws VersionNumberParseException
	{
		int[] parsed = VersionNumber.parse(info);
		
		if(version != parsed[0])
		{	return version < parsed[0];
		}
		if(subversion != parsed[1])
		{	return subversion < parsed[1];
		}
		if(revision != parsed[2])
		{	return revision < parsed[2];
		}
		if(build > parsed[3])
		{	return false;
		}
		
		return true;
	}

	
	public boolean lessOrEqual(VersionNumber versionNumber)
	{
		if(version != versionNumber.version)
		{	return version < versionNumber.version;
		}
		if(subversion != versionNumber.subversion)
		{	return subversion < versionNumber.subversion;
		}
		if(revision != versionNumber.revision)
		{	return revision < versionNumber.revision;
		}
		if(build > versionNumber.build)
		{	return false;
		}
		
		return true;
	}


	/**
	 * Pads subversion and revision to two digits and build to four, so 1,2,3,45 gives
	 * "1.02.03.0045"; version is not padded, and wider values are kept whole.
	 */
	public String toString()
	{	return new StringBuffer().append(version)
				.append(".")
				.append(padLeft(subversion, 2))
				.append(".")
				.append(padLeft(revision, 2))
				.append(".")
				.append(padLeft(build, 4))
				.toString();
	}

	
	public String toStringLong()
	{   return new StringBuffer().append("VersionNumber [version=")
								.append(version)
								.append(",subversion=")
								.append(padLeft(subversion, 2))
								.append(",servicepack=")
								.append(padLeft(revision, 2))
								.append(",build=")
								.append(padLeft(build, 4))
								.append("]")
								.toString();
	}

	
	/**
	 * Prepends zeros until the length is reached; a minus sign counts toward that length, so -5
	 * with length 2 stays "-5".
	 */
	private final String padLeft(int iValue, int iLength)
	{
		String value = new StringBuffer().append("").append(iValue).toString();
		
		while(value.length() < iLength)
		{
			value = new StringBuffer().append("0").append(value).toString();
		}
		
		return value;
	}

	    
	private final static int[] parse(String info)
		throws VersionNumberParseException
	{
		// StringTokenizer yields no empty tokens, so "1..2.3" has three tokens and fails, while
		// "1.2.3.4." has four and passes.
		StringTokenizer tokenizer = new StringTokenizer(info, ".");
		
		if(tokenizer.countTokens() != 4)
		{
			throw new VersionNumberParseException(new StringBuffer()
													.append("file-version parsing error. reason :")
													.append("version number [")
													.append(info)
													.append("]")
													.append(" has an invalid pattern")
													.toString());
		}
		
		// Set before each parseInt so the catch block can name the part and the text that failed.
		String errorContext = null;
		String errorValue = null;
		
		int[] result = new int[4];
		
		try
		{
			errorContext = "version number";
			errorValue = tokenizer.nextToken();
			result[0] = Integer.parseInt(errorValue);

			errorContext = "subversion number";
			errorValue = tokenizer.nextToken();
			result[1] = Integer.parseInt(errorValue);
			
			errorContext = "revision number";
			errorValue = tokenizer.nextToken();
			result[2] = Integer.parseInt(errorValue);

			errorContext = "build number";
			errorValue = tokenizer.nextToken();
			result[3] = Integer.parseInt(errorValue);
		}
		catch(NumberFormatException ex)
		{
			throw new VersionNumberParseException(new StringBuffer()
													.append("file-version parsing error. reason: the ")
													.append(errorContext)
													.append(" [")
													.append(errorValue)
													.append("]")
													.append(" is not an Integer")
													.toString());
		}
		
		return result;
	}
	
}
