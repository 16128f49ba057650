package de.fenlenix.suk001;

import org.appcelerator.titanium.TiRootActivity;

/*
 * root activity of the application
 */
public final class BrandschutzActivity extends TiRootActivity
{

}
