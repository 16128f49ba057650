/*
 * Stand-in for the Titanium framework's stylesheet base class (the host, not rebuilt here).
 */
package org.appcelerator.titanium;

public class TiStylesheet
{
}
