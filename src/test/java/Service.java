/*
 * Test helpers that the service tests inherit. Each datastore helper opens its own
 * PersistenceManager and closes it before returning, so no persistence context is shared between
 * calls. row reuses ContactApplication.readRows, and Company and job build linked test data on
 * fresh ids.
 */
import com.acti.JDO.jobs.JobJDO;
import com.acti.JDO.jobs.StepJDO;
import com.acti.cache.util.PersistenceManagerUtil;
import com.acti.util.UUIDGenerator;
import com.acti.util.UniquePinGenerator;
import com.acti.util.WebServiceUtil;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.People;
import com.zenrivo.services.ContactApplication;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jdo.PersistenceManager;

// Starts the service with its stand-ins once, as 'mvn test-compile exec:exec' does, calls its jobs as a caller
// does, and arranges and reads the datastore.
class Service {
	/**
	 * Fixed ids used as the brand id, the email and phone contact method type ids, and the
	 * delivery job type id.
	 */
	static final String BRAND = "a0794b4f-6d3b-45fd-8b11-47f00dd45018", EMAIL = "fd2ba939-1f56-4740-96d8-ec07f49e3b81",
			PHONE = "7eee83e6-1216-486a-81b4-8f564ba8dd06", DELIVERY = "bc5a6217-5689-4e10-82a4-fd689107d4c0";
	private static boolean started;

	/**
	 * The first call runs Stubs.main once, and synchronized keeps concurrent first calls from
	 * running it twice. Parameters are copied into a java.util.ArrayList because Arrays.asList
	 * gives another List type, and the receiving resource casts paramList to ArrayList. Pass a
	 * lone object as (Object) so it is not taken as the whole varargs array.
	 */
	static synchronized Object call(String resource, String methodName, Object... params) throws Exception {
		if (!started) {
			Stubs.main(new String[0]);
			started = true;
		}
		return WebServiceUtil.post(WebServiceUtil.getRequestMap(new ArrayList<Object>(Arrays.asList(params)), methodName), "http://localhost:8080/" + resource);
	}

	// an object of the data classes from "Class|field=value|..."
	static <T> T row(String line) throws Exception {
		// For example, 'StepJDO|instruction=x' is read as com.acti.JDO.jobs.StepJDO, while lines
		// for any other class name get the com.zenrivo.objects package.
		return (T) ContactApplication.readRows(new StringReader((line.startsWith("Job") || line.startsWith("Step") ? "com.acti.JDO.jobs." : "com.zenrivo.objects.") + line)).get(0);
	}

	/**
	 * makePersistentAll also stores the objects reachable from the given ones, such as a contact's
	 * people and their contact methods.
	 */
	static void store(Object... objects) {
		PersistenceManager pm = PersistenceManagerUtil.getPersistanceManager();
		pm.makePersistentAll(objects);
		pm.close();
	}

	/**
	 * A null filter counts every stored object of the class, and :1, :2 bind the values in order.
	 * The size is taken before close.
	 */
	static int count(Class<?> cls, String filter, Object... values) {
		PersistenceManager pm = PersistenceManagerUtil.getPersistanceManager();
		try {
			return ((List<?>) pm.newQuery(cls, filter).executeWithArray(values)).size();
		} finally {
			pm.close();
		}
	}

	/**
	 * A missing id makes getObjectById throw JDOObjectNotFoundException.
	 */
	static <T> T load(Class<T> cls, Object id) {
		PersistenceManager pm = PersistenceManagerUtil.getPersistanceManager();
		try {
			return pm.getObjectById(cls, id);
		} finally {
			pm.close();
		}
	}

	static List<String> methodIds(People person) {
		return person.getListContactMethod().stream().map(ContactMethod::getContactMethodId).toList();
	}

	static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static String id() {
		return UUIDGenerator.getUniqueId();
	}

	// a job of the account's delivery methods, with one step for each contact method
	static String job(String accountId, String... contactMethodIds) throws Exception {
		JobJDO job = row("JobJDO|jobId=" + id() + "|accountId=" + accountId + "|jobTypeId=" + DELIVERY);
		// The step list is set explicitly so that steps can be added whatever the constructor
		// leaves there. Each instruction holds the contact method id in braces, where the tests'
		// delivery lookups find it.
		job.setStepList(new ArrayList<StepJDO>());
		for (String contactMethodId : contactMethodIds) {
			job.getStepList().add(row("StepJDO|stepId=" + id() + "|jobId=" + job.getJobId() + "|instruction=<EMAIL id={" + contactMethodId + "}>Ann</EMAIL>"));
		}
		store(job);
		return job.getJobId();
	}

	// a company with its location; Ann Lee<pin> (login: the pin) with her own location, an email and a phone
	// flagged deleted; Bob, flagged deleted
	static class Company {
		final String pin = UniquePinGenerator.getUniuePin(), personId = id(), emailId = id(), phoneId = id(), locationId = id();

		Company() throws Exception {
			People person = row("People|peopleId=" + personId + "|uniquepin=" + pin + "|firstName=Ann|lastName=Lee" + pin + "|login=" + pin + "|password=pw|locationId=" + locationId);
			// The phone address holds a '|', which readRows splits on. The address therefore
			// becomes '555' plus the pin, and deleteFlag=true is set as a field of its own.
			person.setListContactMethod(new ArrayList<ContactMethod>(List.of(method(emailId, EMAIL, "ann@" + pin), method(phoneId, PHONE, "555" + pin + "|deleteFlag=true"))));
			Contact contact = row("Contact|uniquepin=" + pin + "|contactName=Co " + pin + "|brandId=" + BRAND);
			contact.setListPeople(new ArrayList<People>(List.of(person, row("People|uniquepin=" + pin + "|firstName=Bob|deleteFlag=true"))));
			// The first location, without a peopleId, is the company's; the second is the person's
			// and keeps the preset locationId.
			store(contact, row("Location|uniquepin=" + pin), row("Location|locationId=" + locationId + "|uniquepin=" + pin + "|peopleId=" + personId));
		}

		ContactMethod method(String id, String typeId, String address) throws Exception {
			return row("ContactMethod|contactMethodId=" + id + "|peopleId=" + personId + "|uniquepin=" + pin + "|methodTypeId=" + typeId + "|contactMethodAddress=" + address);
		}
	}
}
