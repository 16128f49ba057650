/*
 * Stand-in for the Titanium framework's interface of a module's bootstrap (the host, not rebuilt
 * here).
 */
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
