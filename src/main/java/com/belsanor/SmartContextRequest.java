/*
 * Builds the GET request for the SmartContext list and parses its reply. The URL is a base address
 * extended with device context parameters, and the screen dimension is captured for the contexts
 * it creates. processResponse reads only the first line, a tab-separated set of key:value entries;
 * the adnetworks entry is reduced to id|key pairs whose SDK is available. Then one SmartContext is
 * created per surviving network, all sharing the same targeting fields, keywords and location, and
 * null is returned when none is usable.
 */
package com.belsanor;

import android.location.Location;

import com.belsanor.util.LogUtil;
import com.belsanor.util.SimpleParameterContainer;
import com.thehttpclient.HttpClientRequestable;
import com.thehttpclient.HttpClientUriRequest;
import com.thehttpclient.TheHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class SmartContextRequest implements
		HttpClientRequestable<ArrayList<SmartContext>> {
	/**
	 * The only entry whose value is parsed further instead of stored as is.
	 */
	private static final String RESPONSEENTRY_NETWORKS = "adnetworks";

	/**
	 * Example line: "age:30" + tab + "adnetworks:3|abc,7|def" gives age "30" and two networks.
	 */
	private static final String valueDelimiter = ",";
	private static final String keyValueDelimiter = ":";
	private static final String entryDelimiter = "\t";

	private final String screenDimension;

	private final String url;
	private static final String rootUrl = "https://www.mediator.example/p";

	private final Set<Integer> availableAdNetworkSDKs;

	protected SmartContextRequest(UserDeviceContext udContext,
			Set<Integer> availableAdNetworkSDKs) {
		this.availableAdNetworkSDKs = availableAdNetworkSDKs;
		url = UserDeviceContext.extendUrlWithUserDeviceContext(rootUrl,
				udContext);
		// The value stored under "dsd" in the device context is copied into every SmartContext
		// built from the reply.
		screenDimension = udContext.get("dsd");
	}

	@Override
	public final HttpClient getHttpClient() {
		return TheHttpClient.getInstance();
	}

	@Override
	public final int getRequestType() {
		return 0;
	}

	@Override
	public final HttpUriRequest createHttpRequest() {
		return new HttpGet(url);
	}

	@Override
	public final String getRequestUrl() {
		return url;
	}

	@Override
	public final HttpClientUriRequest.HttpClientResponseListener getResponseListener() {
		return null;
	}

	@Override
	public final boolean useBufferedEntity() {
		return false;
	}

	@Override
	public final ArrayList<SmartContext> processResponse(InputStream response) {
		ArrayList<SmartContext> smartContexts = null;

		try {
			// Reads with a 2 KB buffer and the platform default charset; lines after the first are
			// ignored.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response), 2 * 1024);
			String line = reader.readLine();

			if (line != null) {
				SimpleParameterContainer lineEntries = processLine(line);
				String lat = lineEntries.get("lat");
				String lon = lineEntries.get("lon");
				Location location = null;
				// A location is built only if both values are present and parse as doubles;
				// otherwise every context gets a null location.
				if (lat != null && lon != null) {
					try {
						double latitude = Double.parseDouble(lat);
						double longitude = Double.parseDouble(lon);
						location = new Location("ADSWHIRL");
						location.setLatitude(latitude);
						location.setLongitude(longitude);
					} catch (NumberFormatException e) {
						location = null;
					}
				}
				String[] keywords = null;
				if (lineEntries.get("keywords") != null) {
					// The trimmed keywords array is shared by all contexts built from this
					// response.
					keywords = lineEntries.get("keywords").split(",");
					for (int i = 0; i < keywords.length; i++)
						keywords[i] = keywords[i].trim();
				}
				// Both keys exist only when the line had a non-blank adnetworks entry; if no
				// network passed the SDK filter they hold empty strings, "".split(",") yields one
				// empty id that fails to parse, and the list ends up null.
				if (lineEntries.get("networkIds") != null && lineEntries.get("networkKeys") != null) {
					// Not null.
					String[] networksStr = lineEntries.get("networkIds").split(",");
					String[] networkApikeys = lineEntries.get("networkKeys").split(",");
					smartContexts = new ArrayList<SmartContext>(networksStr.length);

					// split drops trailing empty strings, so a blank key on the last network
					// leaves networkApikeys shorter; bounding by both lengths keeps the index
					// valid and drops that network.
					for (int x = 0; x < networksStr.length
							&& x < networkApikeys.length; x++) {
						Integer networkId = parseNetworkId(networksStr[x]);
						if (networkId == null)
							continue;
						smartContexts.add(new SmartContext(networkId
								.intValue(), networkApikeys[x],
								keywords, lineEntries.get("age"), lineEntries
										.get("gen"), lineEntries.get("zip"),
								lineEntries.get("edu"), lineEntries.get("eth"),
								lineEntries.get("inc"), lineEntries.get("mar"),
								lineEntries.get("sex"), lineEntries.get("pol"),
								location, screenDimension));
					}
					// An empty list becomes null, which requestSmartAdContext treats as a failed
					// attempt and retries.
					if (smartContexts.isEmpty())
						smartContexts = null;
				}
			}
		} catch (IOException e) {
			LogUtil.error(getClass(), "processResponse",
					"Error processing response from SMART request", e);
		}

		return smartContexts;
	}

	private final SimpleParameterContainer processLine(String line) {
		// Empty entries between doubled tabs only produce a logged warning in processRawEntry.
		String[] data = line.split(entryDelimiter);
		SimpleParameterContainer entries = new SimpleParameterContainer();

		for (int i = 0; i < data.length; i++)
			processRawEntry(data[i], entries);
		return entries;
	}

	/*
	 * Parses one "key:value" entry of the response line into the container.
	 */
	private final void processRawEntry(String entry,
			SimpleParameterContainer params) {
		String key;

		// Only the text between the first and second colon is kept, so "zip:12:34" stores "12"; an
		// entry without a colon or with a blank value is logged and dropped.
		String[] keyValue = entry.split(keyValueDelimiter);
		if (keyValue.length >= 2 && keyValue[1].trim().length() != 0) {
			key = keyValue[0];
			if (key.equals(RESPONSEENTRY_NETWORKS)) {
				// Keep only the "id|key" pairs whose ad network SDK is available.
				String[] networks = keyValue[1].split(valueDelimiter);
				StringBuilder networkIds = new StringBuilder();
				StringBuilder networkKeys = new StringBuilder();
				for (int j = 0; j < networks.length; j++) {
					// The pipe is escaped because split takes a regular expression; a pair with
					// nothing after the pipe is skipped.
					String[] idAndKey = networks[j].split("\\|");
					if (idAndKey.length < 2)
						continue;
					Integer networkId = parseNetworkId(idAndKey[0].trim());
					// Example: "3|abc,9|def,x|ghi" with only SDK 3 available gives ids "3" and
					// keys "abc"; 9 is filtered out and x does not parse.
					if (networkId != null && availableAdNetworkSDKs.contains(networkId)) {
						if (networkIds.length() > 0)
							networkIds.append(",");
						networkIds.append(idAndKey[0].trim());
						if (networkKeys.length() > 0)
							networkKeys.append(",");
						networkKeys.append(idAndKey[1].trim());
					}
				}
				
				// Add everything to container.
				params.set("networkIds", networkIds.toString());
				// Both values are stored even when empty, which processResponse turns into a null
				// result.
				params.set("networkKeys", networkKeys.toString());
			} else
				params.set(key, keyValue[1].trim());
		} else
			LogUtil.warn("com.belsanor", getClass(), "processRawEntry",
					"Received empty value for '" + keyValue[0] + "'");
	}

	/**
	 * Returns null for any text that is not a plain integer, including the empty string and
	 * untrimmed values such as " 3".
	 */
	private static Integer parseNetworkId(String value) {
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
