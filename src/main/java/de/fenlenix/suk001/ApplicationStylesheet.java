package de.fenlenix.suk001;

import org.appcelerator.titanium.TiStylesheet;

/**
 * the application wide stylesheet
 */
public final class ApplicationStylesheet extends TiStylesheet {

}
