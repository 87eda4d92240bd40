package com.raldevik.util;

/**
 * Facts about this build, for banners.
 */
public final class RaldeVikBuild
{
	private RaldeVikBuild()
	{
	}

	/**
	 * @return the banner line: the product title and version from the jar manifest, when there is
	 *         one, and the copyright holder
	 */
	public static String getCopyrightLine()
	{
		Package p = RaldeVikBuild.class.getPackage();
		String version = (p == null) ? null : p.getImplementationVersion();
		return "Copyright (c) RaldeVik" + ((version == null) ? "" : " - version " + version);
	}
}
