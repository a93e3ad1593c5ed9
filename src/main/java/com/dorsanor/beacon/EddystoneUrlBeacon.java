/*
 * Holds an Eddystone-URL beacon's URL and encodes it into a URL frame, which is advertised as
 * 0xFEAA service data. The constructor accepts only URLs that start with a known scheme. So
 * encodeUrl() can always look up a prefix, and it is rerun each time the frame or the advertised
 * URL is needed. getAdvertisedUrl() decodes the same bytes back, so it shows exactly what a
 * receiver would read.
 */
package com.dorsanor.beacon;

import android.bluetooth.le.AdvertiseData;
import android.content.Context;
import android.os.ParcelUuid;

import java.io.ByteArrayOutputStream;

/**
 * An Eddystone-URL beacon. The URL is advertised in compressed form: a scheme code followed by the
 * URL's characters, with an expansion code in place of each known domain ending.
 */
public class EddystoneUrlBeacon extends Beacon {
	/**
	 * The index of each entry is its code in the frame.
	 */
	private static final String[] URL_PREFIXES = {"http://www.", "https://www.", "http://", "https://"};
	/**
	 * Each entry's index is its expansion code. Endings with a slash come before the same endings
	 * without one, and the search takes the first match, so ".com/" is written as 0 and never as 7
	 * followed by "/".
	 */
	private static final String[] URL_SUFFIXES = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
			".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};
	private static final ParcelUuid EDDYSTONE_SERVICE_UUID = ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB");

	private BeaconIdentifier identifier = null;
	private String actualUrl = null;

	EddystoneUrlBeacon(final Context context, String name, String url) {
		super(context);

		// This check makes schemeCode non-negative for every stored URL, which encodeUrl and
		// getAdvertisedUrl rely on when they index URL_PREFIXES.
		if (url == null || schemeCode(url) < 0)
			throw new IllegalArgumentException("URL should start with http:// or https://");

		this.identifier = new BeaconIdentifier(3, name);
		this.actualUrl = url;
	}

	public String getActualUrl() {
		return actualUrl;
	}

	/**
	 * The URL as the frame carries it, decoded from encodeUrl().
	 */
	public String getAdvertisedUrl() {
		byte[] encoded = encodeUrl();
		// Byte 0 is always the scheme code, 0 to 3, so it indexes URL_PREFIXES directly.
		StringBuilder url = new StringBuilder(URL_PREFIXES[encoded[0]]);
		for (int i = 1; i < encoded.length; i++) {
			int code = encoded[i] & 0xFF;
			url.append(code < URL_SUFFIXES.length ? URL_SUFFIXES[code] : String.valueOf((char) code));
		}
		return url.toString();
	}

	@Override
	protected BeaconIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * Service data of 0xFEAA: frame type 0x10 (URL), TX power at 0m (-20 dBm), then the encoded URL.
	 */
	@Override
	protected AdvertiseData buildAdvertiseData() {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x10);
		// write(int) keeps only the low eight bits, so -20 goes out as 0xEC.
		frame.write(-20);
		byte[] url = encodeUrl();
		frame.write(url, 0, url.length);

		AdvertiseData.Builder adBuilder = new AdvertiseData.Builder();
		adBuilder.setIncludeDeviceName(false);
		adBuilder.setIncludeTxPowerLevel(false);
		// The 0xFEAA UUID appears both in the service UUID list and as the key of the service
		// data.
		adBuilder.addServiceUuid(EDDYSTONE_SERVICE_UUID);
		adBuilder.addServiceData(EDDYSTONE_SERVICE_UUID, frame.toByteArray());
		return adBuilder.build();
	}

	/**
	 * The first prefix the URL starts with, longest first, or -1.
	 */
	private static int schemeCode(String url) {
		for (int i = 0; i < URL_PREFIXES.length; i++) {
			if (url.startsWith(URL_PREFIXES[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The scheme code, then each character of the rest, with an expansion code for every known
	 * ending found, for example "http://www.abc.com/x" gives 00 'a' 'b' 'c' 00 'x'.
	 */
	private byte[] encodeUrl() {
		int scheme = schemeCode(actualUrl);
		String body = actualUrl.substring(URL_PREFIXES[scheme].length());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(scheme);
		int i = 0;
		while (i < body.length()) {
			int code = 0;
			// Tries every ending at position i in table order; code ends at URL_SUFFIXES.length
			// when none matches.
			while (code < URL_SUFFIXES.length && !body.startsWith(URL_SUFFIXES[code], i)) {
				code++;
			}
			if (code < URL_SUFFIXES.length) {
				out.write(code);
				i += URL_SUFFIXES[code].length();
			} else {
				// Writes the character's low eight bits as one byte.
				out.write(body.charAt(i));
				i++;
			}
		}
		return out.toByteArray();
	}
}
