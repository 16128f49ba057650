/*
 * Stand-in for the Titanium framework's asset helper (the host, not rebuilt here): scripts are
 * read through the app's registered AssetCrypt.
 */
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}

	/**
	 * Gives the script at a path relative to the resources root, or null when there is none.
	 */
	public static String readAsset(String path)
	{
		return assetCrypt == null ? null : assetCrypt.readAsset(path);
	}
}
