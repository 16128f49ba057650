/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo getters, each
 * returning a constant. Its constructor also writes three settings into both the system and the
 * app property stores: the default UI unit, the finishfalseroot flag and the deploy type.
 */
package de.fenlenix.suk001;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

/**
 * This class contains meta-data information about your application
 */
public final class BrandschutzAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";
	

	public String getId() {
		return "de.fenlenix.suk001";
	}

	public String getName() {
		return "Brandschutz";
	}

	public String getVersion() {
		return "1.3";
	}

	public String getPublisher() {
		return "Acme";
	}

    public String getUrl() {
        return "http://www.acme.example";	
    }

    public String getCopyright() {
        return "2012 by Acme";
    }

	public String getDescription() {
		return "not specified";
	}

	public String getIcon() {
		return "appicon.png";
	}
	
	public boolean isAnalyticsEnabled() {
		return true;
	}
	
	public String getGUID() {
		return "YOUR_APP_GUID";
	}
	
	public boolean isFullscreen() {
		return false;
	}

	public boolean isNavBarHidden() {
		return true;
	}

	/**
	 * Each key is written to both stores with identical values. Changing a value in only one call
	 * would leave the two stores reporting different settings for the same key.
	 */
	public BrandschutzAppInfo(TiApplication app)
	{
		// defaultunit
		TiProperties systemProperties = app.getSystemProperties();
		TiProperties appProperties = app.getAppProperties();
		systemProperties.setString("ti.ui.defaultunit", "dip");
    	appProperties.setString("ti.ui.defaultunit", "dip");
	
	 	// bug2373.finishfalseroot
		systemProperties.setBool("ti.android.bug2373.finishfalseroot", true);
		appProperties.setBool("ti.android.bug2373.finishfalseroot", true);
		
		// deploytype
		systemProperties.setString("ti.deploytype", "production");
		appProperties.setString("ti.deploytype", "production");
	}
}
