/*
 * Starts an HTTP server whose router sends three paths to the get, insert and delete service
 * resources, after seeding the datastore from a reference-data file. readRows turns text lines
 * into objects by setting their declared fields reflectively. storeReferenceData uses it before
 * the server starts, so reference rows are in place before any request, and it stores a row only
 * when nothing with that row's primary key is held yet.
 */
package com.zenrivo.services;

import com.acti.cache.util.PersistenceManagerUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.PrimaryKey;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.data.Protocol;
import org.restlet.representation.ObjectRepresentation;
import org.restlet.routing.Router;

public class ContactApplication extends Application {

	@Override
	public Restlet createInboundRoot() {
		// Restlet creates a new resource instance for each matching request.
		Router router = new Router(getContext());
		router.attach("/getService", GetService.class);
		router.attach("/insertService", InsertService.class);
		router.attach("/deleteService", DeleteService.class);
		return router;
	}

	// starts the three services on http://localhost:8080
	public static void main(String[] args) throws Exception {
		// Lets Restlet carry Java-serialized objects in request and response bodies.
		ObjectRepresentation.VARIANT_OBJECT_BINARY_SUPPORTED = true;
		storeReferenceData();
		Component component = new Component();
		component.getServers().add(Protocol.HTTP, 8080);
		component.getClients().add(Protocol.HTTP);
		component.getDefaultHost().attach(new ContactApplication());
		component.start();
	}

	// stores the rows of reference-data.txt that the datastore does not hold yet
	static void storeReferenceData() throws Exception {
		PersistenceManager pm = PersistenceManagerUtil.getPersistanceManager();
		try {
			for (Object row : readRows(new InputStreamReader(ContactApplication.class.getResourceAsStream("/reference-data.txt"), StandardCharsets.UTF_8))) {
				for (Field field : row.getClass().getDeclaredFields()) {
					// Only fields that the row's own class declares with @PrimaryKey are checked,
					// so rows of a class without such a field are never stored. getObjectById
					// throws when the key is not held, and only then is the row persisted.
					if (field.isAnnotationPresent(PrimaryKey.class)) {
						field.setAccessible(true);
						try {
							pm.getObjectById(row.getClass(), field.get(row));
						} catch (JDOObjectNotFoundException notHeld) {
							pm.makePersistent(row);
						}
					}
				}
			}
		} finally {
			pm.close();
		}
	}

	// builds the objects of a data file, one a line: class|field=value|field=value... ('#' starts a comment); closes the reader
	public static List<Object> readRows(Reader reader) throws Exception {
		List<Object> rows = new ArrayList<Object>();
		try (BufferedReader lines = new BufferedReader(reader)) {
			for (String line = lines.readLine(); line != null; line = lines.readLine()) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				// A '|' always starts a new field, so no value can hold one.
				String[] parts = line.split("\\|");
				Object row = Class.forName(parts[0]).getDeclaredConstructor().newInstance();
				for (int i = 1; i < parts.length; i++) {
					// The limit of 2 keeps any later '=' inside the value. Each part needs an '=',
					// and an empty value, as in 'peopleId=', sets an empty string.
					String[] pair = parts[i].split("=", 2);
					Field field = row.getClass().getDeclaredField(pair[0]);
					field.setAccessible(true);
					Class<?> type = field.getType();
					// Only int, boolean and String-typed fields can be filled. Boolean.valueOf
					// gives false for anything but 'true' in any case, so 'yes' sets false.
					field.set(row, type == int.class ? Integer.valueOf(pair[1]) : type == boolean.class ? Boolean.valueOf(pair[1]) : pair[1]);
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
