package com.brisato.lib.controller;

import android.util.Xml;

import com.brisato.lib.ControllerDevice;
import com.brisato.lib.utils.ControllerKeyMapManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the key map file, which looks like:
 * <pre>
 * &lt;keymap time="1700000000000" version="2"&gt;
 *     &lt;device name="Pad One" driver="4"/&gt;
 * &lt;/keymap&gt;
 * </pre>
 * time is the map's time in ms, the same quantity the server answers as controllerKeyMapTime.
 * Both methods close the stream they are given.
 */
public final class ControllerKeyMapParser {

	/** The root's time, 0 when it has none. */
	public static long getControllerKeyMapTime(FileInputStream is) throws IOException {
		try {
			XmlPullParser parser = open(is);
			parser.nextTag();
			return number(parser.getAttributeValue(null, "time"));
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			is.close();
		}
	}

	public static void parseXMLtoControllerKeyMap(FileInputStream is, ControllerKeyMapManager owner)
			throws IOException {
		List<ControllerDevice> devices = new ArrayList<ControllerDevice>();
		try {
			XmlPullParser parser = open(is);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					if ("keymap".equals(parser.getName())) {
						owner.setTime(number(parser.getAttributeValue(null, "time")));
						owner.setVersion((int) number(parser.getAttributeValue(null, "version")));
					} else if ("device".equals(parser.getName())) {
						devices.add(new ControllerDevice(parser.getAttributeValue(null, "name"),
								(int) number(parser.getAttributeValue(null, "driver"))));
					}
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			is.close();
		}
		owner.setDeviceList(devices);
	}

	private static XmlPullParser open(FileInputStream is) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		return parser;
	}

	private static long number(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
