/*
 * Tests the get service's jobs over HTTP against companies, people and delivery jobs built in the
 * datastore beforehand. Several tests first wipe local contacts, people and contact methods, so
 * the service must ask the contact-management service, and then check both its answer and what it
 * stored locally. getContactList and getCompanyDetailsByUniquepin leave out the person and the
 * contact method that each Company stores flagged deleted.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.acti.JDO.jobs.JobJDO;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.Location;
import com.zenrivo.objects.People;
import com.zenrivo.objects.PeopleSkillSet;
import com.zenrivo.objects.SkillSet;
import com.zenrivo.objects.SkillSetType;
import com.zenrivo.objects.TrialUserJDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GetServiceTest extends Service {
	static final String G = "getService";

	/**
	 * Uniquepins of a list of contacts, in answer order.
	 */
	static List<String> pins(Object contacts) {
		return ((List<Contact>) contacts).stream().map(Contact::getUniquepin).toList();
	}

	/**
	 * A second call with the same email returns the stored pin and adds no row.
	 */
	@Test
	void getUserDetailsStoresATrialUserOnceWithAFreshPin() throws Exception {
		String email = id() + "@example.com";
		TrialUserJDO user = (TrialUserJDO) call(G, "getUserDetails", (Object) row("TrialUserJDO|email=" + email));
		assertEquals(8, user.getUniquePin().length());
		assertEquals(user.getUniquePin(), ((TrialUserJDO) call(G, "getUserDetails", (Object) row("TrialUserJDO|email=" + email))).getUniquePin());
		assertEquals(1, count(TrialUserJDO.class, "email == :1", email));
	}

	/**
	 * The login and password are the pin and 'pw' that Company stores. Both the skilled and the
	 * unskilled company get the same people-skill-set id, but only the skilled one's contact skill
	 * set has the second fixed id. Only that company answers isSkilledUser true, while a company
	 * with no skill-set rows answers false. userpinDetails holds five objects, the person first.
	 */
	@Test
	void isAuthenticatedUserChecksThePasswordAndTheCompanysSkillSets() throws Exception {
		Company skilled = new Company(), unskilled = new Company(), withoutSkillSet = new Company();
		store(row("PeopleSkillSet|uniquepin=" + skilled.pin + "|skillSetId=8013cff9-b560-4664-a576-830409e0f54b"),
				row("PeopleSkillSet|uniquepin=" + unskilled.pin + "|skillSetId=8013cff9-b560-4664-a576-830409e0f54b"),
				row("ContactSkillSet|uniquepin=" + skilled.pin + "|skillSetId=1162904e-0dfe-475a-af94-241e583d28a0"),
				row("ContactSkillSet|uniquepin=" + unskilled.pin + "|skillSetId=" + id()));
		HashMap hm = (HashMap) call(G, "isAuthenticatedUser", skilled.pin, "pw");
		assertEquals(true, hm.get("validateUser"));
		assertEquals(true, hm.get("isSkilledUser"));
		List<Object> details = (List<Object>) hm.get("userpinDetails");
		assertEquals(List.of(People.class, Contact.class, PeopleSkillSet.class, SkillSet.class, SkillSetType.class), details.stream().map(Object::getClass).toList());
		assertEquals(skilled.personId, ((People) details.get(0)).getPeopleId());
		hm = (HashMap) call(G, "isAuthenticatedUser", unskilled.pin, "pw");
		assertEquals(List.of(true, false), List.of(hm.get("validateUser"), hm.get("isSkilledUser")));
		hm = (HashMap) call(G, "isAuthenticatedUser", withoutSkillSet.pin, "pw");
		assertEquals(List.of(true, false), List.of(hm.get("validateUser"), hm.get("isSkilledUser")));
		assertEquals(false, ((HashMap) call(G, "isAuthenticatedUser", skilled.pin, "wrong")).get("validateUser"));
	}

	/**
	 * Only the job made with that account and the delivery job type comes back.
	 */
	@Test
	void getDeliveryMethodAnswersTheAccountsDeliveryJobs() throws Exception {
		String accountId = id(), jobId = job(accountId, id());
		assertEquals(List.of(jobId), ((List<JobJDO>) call(G, "getDeliveryMethod", accountId, DELIVERY)).stream().map(JobJDO::getJobId).toList());
	}

	/**
	 * Each lookup kind, by pin, person id or contact method id, answers a map from peopleId to
	 * person holding only the live person with only the live email. An unknown kind answers an
	 * empty map.
	 */
	@Test
	void getContactListAnswersTheLivePeopleByPinPersonOrContactMethod() throws Exception {
		Company c = new Company();
		for (String[] params : new String[][] { { "peoplewithdetailsbyuniquepin", c.pin }, { "listallpeoplebyuniquepin", c.pin },
				{ "peopledetailsbypeopleid", c.personId }, { "peopledetailsbycontactmethodid", c.emailId } }) {
			HashMap people = (HashMap) call(G, "getContactList", (Object[]) params);
			assertEquals(Set.of(c.personId), people.keySet(), params[0]);
			assertEquals(List.of(c.emailId), methodIds((People) people.get(c.personId)), params[0]);
		}
		assertEquals(Map.of(), call(G, "getContactList", "nosuchtype", c.pin));
	}

	/**
	 * Looked up by delivery job, the person carries only the email that the job names. A third
	 * contact method is then added to the stored person and given its own job. Looked up by person
	 * id, the map is keyed by job id, and each entry is a person carrying that job id and only the
	 * contact method its job names.
	 */
	@Test
	void getContactListAnswersThePeopleOfDeliveryMethods() throws Exception {
		Company c = new Company();
		String accountId = id(), jobId = job(accountId, c.emailId);
		HashMap people = (HashMap) call(G, "getContactList", "peopledetailsbydeliverymethodjobid", c.pin, accountId, jobId);
		assertEquals(List.of(c.emailId), methodIds((People) people.get(c.personId)));
		People stored = load(People.class, c.personId);
		String faxId = id();
		stored.getListContactMethod().add(c.method(faxId, PHONE, "556"));
		store(stored);
		String faxJobId = job(accountId, faxId);
		people = (HashMap) call(G, "getContactList", "deliverymethodswithcontactdetailsbypeopleid", c.personId, accountId);
		People ann = (People) people.get(jobId), annByFax = (People) people.get(faxJobId);
		assertEquals(List.of(c.personId, jobId), List.of(ann.getPeopleId(), ann.getDeliverymethodJobId()));
		assertEquals(List.of(c.emailId), methodIds(ann));
		assertEquals(List.of(faxJobId, faxId), List.of(annByFax.getDeliverymethodJobId(), methodIds(annByFax).get(0)));
	}

	/**
	 * Each step starts from an empty local store. A pin or contact method id unknown locally is
	 * answered by the contact-management service, and its people are then stored. A bare local
	 * contact method with that id still leads to the same remote answer, and a delivery job naming
	 * one remote contact method id picks out that person with only that method.
	 */
	@Test
	void getContactListFallsBackToTheContactManagementServiceAndStoresWhatItGets() throws Exception {
		String nancy = "9ee387a4-61c1-4fa7-b23d-eb45e0b29d68", nancysEmail = "8229f684-6f97-473f-b871-2aac0eaa9e00";
		call("deleteService", "removeContactManagementSystem");
		HashMap people = (HashMap) call(G, "getContactList", "peoplewithdetailsbyuniquepin", "CMS00001", null);
		assertEquals(Set.of(nancy, "69453e02-241a-4438-9da2-5cd11bf76232"), people.keySet());
		assertEquals(2, count(People.class, "uniquepin == 'CMS00001'"));
		call("deleteService", "removeContactManagementSystem");
		people = (HashMap) call(G, "getContactList", "peopledetailsbycontactmethodid", "fa6345b1-f671-4b2f-b7de-240a4f8663ba", null);
		assertEquals(Set.of("b580e5f8-da7d-4f93-839e-6e7fdd4e9d96"), people.keySet());
		assertEquals(1, count(People.class, "uniquepin == 'CMS00002'"));
		call("deleteService", "removeContactManagementSystem");
		store((Object) row("ContactMethod|contactMethodId=fa6345b1-f671-4b2f-b7de-240a4f8663ba"));
		people = (HashMap) call(G, "getContactList", "peopledetailsbycontactmethodid", "fa6345b1-f671-4b2f-b7de-240a4f8663ba", null);
		assertEquals(Set.of("b580e5f8-da7d-4f93-839e-6e7fdd4e9d96"), people.keySet());
		call("deleteService", "removeContactManagementSystem");
		String accountId = id(), jobId = job(accountId, nancysEmail);
		people = (HashMap) call(G, "getContactList", "peopledetailsbydeliverymethodjobid", "CMS00001", accountId, jobId);
		assertEquals(Set.of(nancy), people.keySet());
		assertEquals(List.of(nancysEmail), methodIds((People) people.get(nancy)));
	}

	/**
	 * A person with no contact methods is put in front of the stored list, and the answer keeps
	 * that order while dropping the deleted person. The company location has no peopleId, and the
	 * email carries callType 'Email'.
	 */
	@Test
	void getCompanyDetailsByUniquepinAnswersTheLivePeopleWithTypedMethodsAndLocations() throws Exception {
		Company c = new Company();
		String cy = id();
		Contact stored = load(Contact.class, c.pin);
		stored.getListPeople().add(0, row("People|peopleId=" + cy + "|uniquepin=" + c.pin + "|firstName=Cy"));
		store(stored);
		Contact contact = (Contact) ((HashMap) call(G, "getCompanyDetailsByUniquepin", c.pin)).get("contact");
		assertNotNull(field(contact, "brands"));
		assertNull(((Location) field(contact, "location")).getPeopleId());
		People ann = contact.getListPeople().get(1);
		assertEquals(List.of(cy, c.personId), contact.getListPeople().stream().map(People::getPeopleId).toList());
		assertEquals(List.of(), methodIds(contact.getListPeople().get(0)));
		assertEquals(List.of(c.emailId), methodIds(ann));
		assertEquals("Email", field(ann.getListContactMethod().get(0), "callType"));
		assertEquals(c.locationId, ((Location) field(ann, "location")).getLocationId());
	}

	/**
	 * With nothing stored, the pin is fetched remotely and its person is stored. A pin known
	 * nowhere answers a null contact.
	 */
	@Test
	void getCompanyDetailsByUniquepinFallsBackToTheContactManagementService() throws Exception {
		call("deleteService", "removeContactManagementSystem");
		Contact contact = (Contact) ((HashMap) call(G, "getCompanyDetailsByUniquepin", "CMS00002")).get("contact");
		assertEquals("b580e5f8-da7d-4f93-839e-6e7fdd4e9d96", contact.getListPeople().get(0).getPeopleId());
		assertEquals(1, count(People.class, "uniquepin == 'CMS00002'"));
		assertNull(((HashMap) call(G, "getCompanyDetailsByUniquepin", "NOSUCHPIN")).get("contact"));
	}

	/**
	 * Contacts come back in the order of the requested pins. Both companies use the same brand id,
	 * and one brand is listed.
	 */
	@Test
	void getContactDetailsForUniquepinsAnswersTheirContactsAndTheBrands() throws Exception {
		Company a = new Company(), b = new Company();
		HashMap hm = (HashMap) call(G, "getContactDetailsForUniquepins", new HashMap(Map.of("arrUniquepin", new ArrayList(List.of(a.pin, b.pin)))));
		assertEquals(List.of(a.pin, b.pin), pins(hm.get("arrListContact")));
		assertEquals(1, ((List) hm.get("arrListBrands")).size());
	}

	/**
	 * Each person id maps to five entries: the person, the company, two lists of two entries each,
	 * and the person's location.
	 */
	@Test
	void listContactsAnswersEachPersonWithContactMethodsTypesAndLocation() throws Exception {
		Company c = new Company();
		List ann = (List) ((HashMap) call(G, "listContacts", "peoplewithdetailsbyuniquepin", c.pin, "1")).get(c.personId);
		assertEquals(c.personId, ((People) ann.get(0)).getPeopleId());
		assertEquals(c.pin, ((Contact) ann.get(1)).getUniquepin());
		assertEquals(2, ((List) ann.get(2)).size());
		assertEquals(2, ((List) ann.get(3)).size());
		assertEquals(c.locationId, ((Location) ann.get(4)).getLocationId());
	}

	/**
	 * Another company also holds a person whose first name matches 'An', yet only the given
	 * company's person comes back.
	 */
	@Test
	void getSalesPersonListAnswersTheCompanysPeopleByFirstName() throws Exception {
		Company c = new Company();
		new Company();
		List<People> people = (List<People>) ((HashMap) call(G, "getSalesPersonList", "An", c.pin)).get("people");
		assertEquals(List.of(c.personId), people.stream().map(People::getPeopleId).toList());
	}

	/**
	 * Each search string embeds the fresh pin, so no other company's data holds it. The strings
	 * are the company name, the person's last then first name, the email address, the last name as
	 * deal name, and, for the other kind, the phone address.
	 */
	@Test
	void getContactDetailsBasedOnContactNameSearchesEachWay() throws Exception {
		Company c = new Company();
		for (Object[] search : new Object[][] { { "uniquepin", new HashMap(Map.of("arrUniquepin", new ArrayList(List.of(c.pin)))) },
				{ "Company", "Co " + c.pin }, { "Person", "Lee" + c.pin + " Ann" }, { "ContactMethod", "ann@" + c.pin },
				{ "DealName", "Lee" + c.pin }, { "other", "555" + c.pin } }) {
			HashMap hm = (HashMap) call(G, "getContactDetailsBasedOnContactName", search);
			assertEquals(List.of(c.pin), pins(hm.get("contact")), (String) search[0]);
			assertEquals(1, ((List) hm.get("brands")).size());
		}
	}

	/**
	 * The pin works as a login. After the wipe, a login held only remotely is answered by the
	 * contact-management service and that person is stored, while a wrong password answers null.
	 */
	@Test
	void getContactBasedOnPeopleNameAndPasswordAnswersThePersonsCompany() throws Exception {
		Company c = new Company();
		assertEquals(c.pin, ((Contact) call(G, "getContactBasedOnPeopleNameAndPassword", c.pin, "pw")).getUniquepin());
		call("deleteService", "removeContactManagementSystem");
		assertEquals("CMS00002", ((Contact) call(G, "getContactBasedOnPeopleNameAndPassword", "janet", "sales")).getUniquepin());
		assertEquals(1, count(People.class, "login == 'janet'"));
		assertNull(call(G, "getContactBasedOnPeopleNameAndPassword", "janet", "wrong"));
	}
}
