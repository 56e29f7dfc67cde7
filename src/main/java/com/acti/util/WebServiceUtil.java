/*
 * Client helpers for calling remote services over Restlet: getRequestMap packs a method name and
 * its argument list into a map, post sends that map as a Java-serialized object and deserializes
 * the reply, put sends one object without reading a reply, and getResource loads the service
 * settings bundle.
 */
package com.acti.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.restlet.representation.ObjectRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class WebServiceUtil {
	static {
		// requests and answers travel as Java-serialized objects
		ObjectRepresentation.VARIANT_OBJECT_BINARY_SUPPORTED = true;
	}

	public static HashMap getRequestMap(ArrayList paramList, String methodName) {
		HashMap hm = new HashMap();
		hm.put("methodName", methodName);
		hm.put("paramList", paramList);
		return hm;
	}

	// posts the request map and answers the object sent back, or null for an empty answer
	public static Object post(HashMap hm, String url) throws Exception {
		ClientResource client = new ClientResource(url);
		try {
			Representation answer = client.post(new ObjectRepresentation<HashMap>(hm));
			// An absent or unavailable body gives null instead of a failed deserialization.
			return answer == null || !answer.isAvailable() ? null : new ObjectRepresentation<Serializable>(answer).getObject();
		} finally {
			client.release();
		}
	}

	public static void put(Object object, String url) throws Exception {
		ClientResource client = new ClientResource(url);
		try {
			// The cast throws ClassCastException for objects that are not Serializable.
			client.put(new ObjectRepresentation<Serializable>((Serializable) object));
		} finally {
			client.release();
		}
	}

	// the settings in webservice.properties
	public static ResourceBundle getResource() {
		return ResourceBundle.getBundle("webservice");
	}
}
