/*
 * Stand-in for the Titanium framework's interface between a script object and its Java proxy (the
 * host, not rebuilt here).
 */
package org.appcelerator.kroll;

import org.mozilla.javascript.Function;

public interface KrollProxySupport
{
	void setProperty(String name, Object value);

	void addEventListener(String event, Function listener);
}
