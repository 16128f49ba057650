/*
 * Serves app scripts by path from one shared byte array. A fixed table maps each path to an offset
 * and length in that array. readAsset passes the array and range to a method looked up by
 * reflection on TiVerify, and turns the returned bytes into a String. An unknown path gives null,
 * while a failed lookup or call is logged and gives an empty string.
 */
package de.fenlenix.suk001;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * ISO-8859-1 turns each character below 256 into exactly one byte, so the character positions
	 * in the packed string match the byte offsets in the table.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1")
		.encode(initAssetsBytes()).array();

	/**
	 * The packed app scripts are hidden data and are not part of this source, so there is nothing
	 * to pack here: each script of the table below then takes the logged error path.
	 */
	private static String initAssetsBytes()
	{
		return "";
	}

	/**
	 * Marks where one script sits in assetsBytes: its start index and its byte count.
	 */
	private static class Range {
		int offset;
		int length;
		public Range(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}
	}

	private static final Map<String, Range> assets = initAssets();
	private static Map<String, Range> initAssets()
	{
		Map<String, Range> map = new HashMap<String, Range>();
		// The ranges sit end to end in order of offset: 0 + 2288 gives the next offset, 2288, and
		// 2288 + 2240 gives 4528. The last range ends at 150096 + 432 = 150528.
		map.put("views/sukView.js", new Range(0, 2288));
		map.put("views/rssView.js", new Range(2288, 2240));
		map.put("windows/leistungen.js", new Range(4528, 3776));
		map.put("function/config.js", new Range(8304, 3280));
		map.put("views/exportCsv.js", new Range(11584, 3600));
		map.put("views/tueren/abfrage.js", new Range(15184, 20800));
		map.put("windows/referenzen.js", new Range(35984, 1648));
		map.put("function/barcode.js", new Range(37632, 2512));
		map.put("views/fotoAuswahl.js", new Range(40144, 4288));
		map.put("windows/fenster.js", new Range(44432, 2640));
		map.put("views/warnmelder.js", new Range(47072, 2496));
		map.put("windows/suk.js", new Range(49568, 96));
		map.put("views/messpunkt.js", new Range(49664, 9808));
		map.put("views/protokolleView.js", new Range(59472, 11168));
		map.put("views/liveCamView.js", new Range(70640, 1248));
		map.put("views/currentView.js", new Range(71888, 208));
		map.put("windows/decibel.js", new Range(72096, 192));
		map.put("views/fotoGross.js", new Range(72288, 1712));
		map.put("windows/SplashWindow.js", new Range(74000, 928));
		map.put("function/inAppSale.js", new Range(74928, 2048));
		map.put("TabGroup.js", new Range(76976, 1408));
		map.put("views/lexikonView.js", new Range(78384, 144));
		map.put("windows/protokolle.js", new Range(78528, 192));
		map.put("app.js", new Range(78720, 560));
		map.put("windows/startvideo.js", new Range(79280, 848));
		map.put("views/fenster/abfrage.js", new Range(80128, 24720));
		map.put("views/objektAnlegen.js", new Range(104848, 5216));
		map.put("windows/rss.js", new Range(110064, 2224));
		map.put("views/bemerkung.js", new Range(112288, 2528));
		map.put("function/inAppSaleAndroid.js", new Range(114816, 3904));
		map.put("views/pegel/abfrage.js", new Range(118720, 5600));
		map.put("views/export_old.js", new Range(124320, 3920));
		map.put("windows/pegel.js", new Range(128240, 2480));
		map.put("windows/livecam.js", new Range(130720, 176));
		map.put("windows/tueren.js", new Range(130896, 2432));
		map.put("views/objekte.js", new Range(133328, 7328));
		map.put("windows/kontakt.js", new Range(140656, 96));
		map.put("views/messpunktAnlegen.js", new Range(140752, 4800));
		map.put("views/kontaktView.js", new Range(145552, 400));
		map.put("TabGroupAndroid.js", new Range(145952, 4144));
		map.put("views/webviewFoto.js", new Range(150096, 432));
		// Wrapping the map makes any later put fail, so the table stays as built here.
		return Collections.unmodifiableMap(map);
	}

	public String readAsset(String path)
	{
		// Only exact keys match, such as "app.js" or "views/rssView.js".
		Range r = assets.get(path);
		if (r != null) {
			// The bytes are decoded with the platform's default charset, and a failed lookup or
			// call still gives an empty string here, not null.
			return new String(filterDataInRange(assetsBytes, r.offset, r.length));
		} else {
			return null;
		}
	}

	// Delegates to TiVerify via reflection to extract the asset bytes of the given range
	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		try {
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			// data.getClass() is byte[].class, so the public method must take (byte[], int, int).
			Method filterDataInRange = tiVerify.getMethod("filterDataInRange",
				new Class[]{ data.getClass(), Integer.TYPE, Integer.TYPE });
			return (byte[]) filterDataInRange.invoke(tiVerify, data, offset, length);
		} catch (Exception e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
		}
		return new byte[0];
	}
}
