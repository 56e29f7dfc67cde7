/*
 * Tests the insert service's jobs over HTTP, each on fresh ids, then reads the datastore to check
 * what was stored or changed. Inputs are built with row and Company, so a field left out of a row
 * line keeps whatever the class's constructor gives it.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.acti.JDO.jobs.JobJDO;
import com.acti.JDO.jobs.StepJDO;
import com.acti.util.UniquePinGenerator;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.Location;
import com.zenrivo.objects.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class InsertServiceTest extends Service {
	static final String I = "insertService";

	/**
	 * The id the service assigns has the 8-4-4-4-12 hexadecimal UUID layout.
	 */
	@Test
	void setPeopleListStoresThePeopleWithGeneratedIds() throws Exception {
		String pin = UniquePinGenerator.getUniuePin();
		People zoe = ((List<People>) call(I, "setPeopleList", (Object) row("People|uniquepin=" + pin + "|firstName=Zoe"))).get(0);
		assertTrue(zoe.getPeopleId().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
		assertEquals(1, count(People.class, "peopleId == :1 && uniquepin == :2", zoe.getPeopleId(), pin));
	}

	/**
	 * The call answers null yet stores the job under the account and the delivery type.
	 */
	@Test
	void insertDeliveryMethodStoresTheJob() throws Exception {
		String accountId = id();
		assertNull(call(I, "insertDeliveryMethod_getDeliveryJobId", (Object) row("JobJDO|accountId=" + accountId + "|jobTypeId=" + DELIVERY)));
		assertEquals(1, count(JobJDO.class, "accountId == :1 && jobTypeId == :2", accountId, DELIVERY));
	}

	/**
	 * The job starts with no steps, and one step per contact method is added with orders 1 and 2.
	 * Each instruction wraps the first name and the address in markup chosen by method type, with
	 * the method id in braces.
	 */
	@Test
	void insertPeopleToDeliveryMethodAddsAStepForEachContactMethod() throws Exception {
		Company c = new Company();
		String jobId = job(id());
		People ann = row("People|peopleId=" + c.personId + "|firstName=Ann");
		ann.setDeliverymethodJobId(jobId);
		ann.setListContactMethod(new ArrayList<ContactMethod>(List.of(c.method(c.emailId, EMAIL, "ann@x"), c.method(c.phoneId, PHONE, "555"))));
		call(I, "insertPeopleToDeliveryMethod", ann);
		List<StepJDO> steps = load(JobJDO.class, jobId).getStepList();
		assertEquals(List.of(1, 2), steps.stream().map(StepJDO::getStepOrder).toList());
		assertEquals(List.of("<BR/><DIV class='email'><EMAIL id={" + c.emailId + "}>Ann-ann@x(null)</EMAIL></DIV><BR/>",
				"<BR/><DIV class='phone'><PHONE id={" + c.phoneId + "}>Ann-555(null)</PHONE></DIV><BR/>"), steps.stream().map(StepJDO::getInstruction).toList());
	}

	/**
	 * Besides the person's names, the country reaches both of the company's locations, the company
	 * one and the person's.
	 */
	@Test
	void updatePeopleDetailsUpdatesThePersonAndTheCompanysLocations() throws Exception {
		Company c = new Company();
		call(I, "updatePeopleDetails", c.personId, "Anna", "Berg", "Ops", "Head", null, false, "Norway");
		People anna = load(People.class, c.personId);
		assertEquals(List.of("Anna", "Berg"), List.of(anna.getFirstName(), anna.getLastName()));
		assertEquals(2, count(Location.class, "uniquepin == :1 && country == 'Norway'", c.pin));
	}

	/**
	 * Given a contact without a pin, the service makes a pin and answers it, stores the company
	 * with a fixed contact type id and a 'Primary Location', and gives the contact method that
	 * pin. With a people list and a null location, the person and the method are also stored under
	 * the new pin.
	 */
	@Test
	void insertOrUpdateCompanyStoresACompanyWithOrWithoutPeople() throws Exception {
		String methodId = id();
		HashMap hm = (HashMap) call(I, "insertOrUpdateCompanyAndItsLocation_getIdDetails", (Object) row("Contact|contactName=Acme"), row("Location|peopleId="),
				new ArrayList<ContactMethod>(List.of((ContactMethod) row("ContactMethod|contactMethodId=" + methodId))));
		String pin = (String) hm.get("uniquepin");
		assertEquals(1, count(Contact.class, "uniquepin == :1 && contactTypeId == '26fbd040-5e94-42b9-b717-fdf900426d98'", pin));
		assertEquals(1, count(Location.class, "uniquepin == :1 && locationTitle == 'Primary Location'", pin));
		assertEquals(1, count(ContactMethod.class, "contactMethodId == :1 && uniquepin == :2", methodId, pin));
		Contact withPeople = row("Contact|contactName=Beta");
		withPeople.setListPeople(new ArrayList<People>(List.of((People) row("People|firstName=Bea"))));
		hm = (HashMap) call(I, "insertOrUpdateCompanyAndItsLocation_getIdDetails", withPeople, null, new ArrayList<ContactMethod>(List.of((ContactMethod) row("ContactMethod|contactMethodId=" + methodId + "b"))));
		assertEquals(List.of(true), List.of(hm.get("flag")));
		assertEquals(1, count(People.class, "uniquepin == :1 && firstName == 'Bea'", hm.get("uniquepin")));
		assertEquals(1, count(ContactMethod.class, "contactMethodId == :1 && uniquepin == :2", methodId + "b", hm.get("uniquepin")));
	}

	/**
	 * The new person gets the company pin and the locationId of a location stored under that pin.
	 */
	@Test
	void insertNewPeopleStoresThePersonAtACompanyLocation() throws Exception {
		Company c = new Company();
		String peopleId = (String) ((HashMap) call(I, "insertNewPeople_GetPeopleId", c.pin, "Cy", "Dee", "IT", "Dev", "true")).get("peopleId");
		People cy = load(People.class, peopleId);
		assertEquals(List.of(c.pin, "Cy"), List.of(cy.getUniquepin(), cy.getFirstName()));
		assertEquals(1, count(Location.class, "locationId == :1 && uniquepin == :2", cy.getLocationId(), c.pin));
	}

	/**
	 * A change made to a person of a loaded contact, here its deleted flag, is stored by passing
	 * the whole contact.
	 */
	@Test
	void updatePeopleFlagDetailsStoresTheContactsChanges() throws Exception {
		Company c = new Company();
		Contact contact = load(Contact.class, c.pin);
		contact.getListPeople().stream().filter(p -> p.getPeopleId().equals(c.personId)).findFirst().get().setDeleteFlag(true);
		assertEquals(true, ((HashMap) call(I, "updatePeopleFlagDetails", contact)).get("flag"));
		assertEquals(1, count(People.class, "peopleId == :1 && deleteFlag == true", c.personId));
	}

	/**
	 * After calls with the person's id, an empty peopleId and an id of '1', the company holds one
	 * 'Billing Location', one 'Location' for the person and one 'Primary Location' without a
	 * person.
	 */
	@Test
	void insertOrUpdatePeopleAndLocationTitlesPrimaryBillingAndPeoplesLocations() throws Exception {
		Company c = new Company();
		Contact contact = load(Contact.class, c.pin);
		assertEquals(true, ((HashMap) call(I, "insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails", contact, row("Location|uniquepin=" + c.pin + "|peopleId=" + c.personId))).get("flag"));
		call(I, "insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails", contact, row("Location|uniquepin=" + c.pin + "|peopleId="));
		call(I, "insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails", contact, row("Location|uniquepin=" + c.pin + "|peopleId=1"));
		assertEquals(1, count(Location.class, "uniquepin == :1 && locationTitle == 'Billing Location'", c.pin));
		assertEquals(1, count(Location.class, "uniquepin == :1 && peopleId == :2 && locationTitle == 'Location'", c.pin, c.personId));
		assertEquals(1, count(Location.class, "uniquepin == :1 && peopleId == null && locationTitle == 'Primary Location'", c.pin));
	}
}
